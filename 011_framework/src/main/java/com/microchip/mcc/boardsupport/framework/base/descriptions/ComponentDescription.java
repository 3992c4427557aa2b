/*
 * Reads a component description from XML with the Simple XML Persister, taking it from a jar
 * entry, a file or a class-loader resource. After reading, it resolves the "ref" attribute on
 * itself and on each direct child by loading the referenced description and merging it into this
 * one. The raw XML lists (pins, properties, states, children and nets) are kept as annotated
 * fields, and the getters turn them into cached sets and maps built on first use. The private
 * touch methods do the merging: scalars are filled only where still null, properties and states
 * add only names not yet present, and pins, children and nets either append a new entry or merge
 * into an equal existing one.
 */
package com.microchip.mcc.boardsupport.framework.base.descriptions;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentNet;
import com.microchip.mcc.boardsupport.framework.base.component.ComponentPin;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentPin;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * With strict set to false, Simple XML ignores elements and attributes in the file that have no
 * matching field.
 */
@Root(name = "component", strict = false)
public class ComponentDescription implements IComponentDescription{

    private static final long serialVersionUID = -8068987592847985209L;
    
    /**
     * The load methods do not use the receiver's fields, so a blank instance from here is enough
     * to call them.
     */
    public static ComponentDescription empty(){
        return new ComponentDescription();
    }

    @Attribute(name = "name", required = false)
    protected String  name;

    @Attribute(name = "ref", required = false)
    protected String  ref;

    @Attribute(name = "group", required = false)
    protected String  group;

    @Attribute(name = "partnumber", required = false)
    protected String  partnumber;

    /**
     * The visible, editable and autoload flags are held as strings so that null can mean "not
     * given", which lets touch fill them from a referenced description; the is* getters turn null
     * into a default.
     */
    @Attribute(name = "visible", required = false)
    protected String visible;

    @Attribute(name = "editable", required = false)
    protected String editable;

    @Attribute(name = "autoload", required = false)
    protected String autoload;

    @Attribute(name = "status", required = false)
    protected String status;

    /**
     * These lists start empty, but each reader and add method still checks for null before use.
     */
    @ElementList(entry = "pin", inline = true, required = false, empty = true)
    protected ArrayList<ComponentPin> pins                 = new ArrayList<>();

    @ElementList(entry = "property", inline = true, required = false, empty = true)
    protected ArrayList<NameValueDescription> properties           = new ArrayList<>();

    @ElementList(entry = "state", inline = true, required = false, empty = true)
    protected ArrayList<NameValueDescription> states           = new ArrayList<>();

    @ElementList(entry = "component", inline = true, required = false, empty = true)
    protected ArrayList<ComponentDescription> children             = new ArrayList<>();

    @ElementList(entry = "net", inline = true, required = false, empty = true)
    protected ArrayList<NetDescription> nets                   = new ArrayList<>();
    
    /**
     * Maps a ref string to its loaded description for this instance, so a ref shared by several
     * children is loaded only once.
     */
    private Map<String, IComponentDescription>     cacheReferences;

    /**
     * The cache* fields are built by the first getter call and returned unchanged afterwards;
     * later add* or touch* calls change only the backing lists.
     */
    private Set<IComponentPin>             cachePins;

    private Map<String, String>            cacheProperties;
    
    private Map<String, String>            cacheStates;
    
    private Map<String, IComponentDescription>     cacheChildren;

    private Set<IComponentNet>              cacheNets;
    
    /**
     * Filled once by getMap and returned unchanged after that.
     */
    private Map<Object, Object> cacheMap;

    protected ComponentDescription() {}

    /**
     * Copies scalars as they are, including ref, which is not resolved here. Flags go through the
     * getters, so an unset visible becomes "true" and an unset editable or autoload becomes
     * "false". Collections are merged through the touch methods into the empty default lists.
     */
    protected ComponentDescription(IComponentDescription that) {
        name = that.getName();
        ref = that.getReference();
        group = that.getGroup();
        partnumber = that.getPartNumber();

        status = that.getStatus();
        
        visible = Boolean.toString(that.isVisible());
        editable = Boolean.toString(that.isEditable());
        autoload = Boolean.toString(that.isAutoload());

        touchPins(that.getPins());

        touchProperties(that.getProperties());

        touchStates(that.getStates());

        touchChildren(that.getChildren());

        touchNetlist(that.getNetlist());
    }

    /**
     * Builds a description in code with empty lists and resolves no references.
     */
    public ComponentDescription(
            String name, 
            String ref, 
            String group, 
            String partnumber, 
            String status, 
            boolean visible,
            boolean editable, 
            boolean autoload
    ) {
        this.name = name;
        this.ref = ref;
        this.group = group;
        this.partnumber = partnumber;
        this.status = status;
        this.visible = Boolean.toString(visible);
        this.editable = Boolean.toString(editable);
        this.autoload = Boolean.toString(autoload);
    }

    /**
     * Reads the entry named by path, then resolves refs as jar entry names. Any failure, including
     * a failure while resolving a ref, is rethrown as a RuntimeException naming the path and the
     * jar.
     */
    @Override
    public IComponentDescription load(JarFile jar, String path) {
        try {
            Serializer serializer = new Persister();
            ZipEntry ze = jar.getEntry(path);
            ComponentDescription read;
            // The stream is closed before references are resolved, and resolving them opens
            // further entries of the same jar.
            try (InputStream is = jar.getInputStream(ze)) {
                read = serializer.read(ComponentDescription.class, is);
            }
            read.updateReferences(jar);
            return read;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to load the component description=" + path + " in jar=" + jar, ex);
        }
    }

    /**
     * Refs in the file are resolved relative to the directory that holds it.
     */
    @Override
    public IComponentDescription load(File fPath) {
        try {
            Serializer serializer = new Persister();
            ComponentDescription read = serializer.read(ComponentDescription.class, fPath);
            read.updateReferences(fPath);
            return read;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to load the component description file=" + fPath.getPath(), ex);
        }
    }

    /**
     * A missing resource throws inside the try block, so the catch wraps it again and "Unable to
     * find the resource" shows up as the cause.
     */
    @Override
    public IComponentDescription load(ClassLoader cl, String path) {
        try  (InputStream fInStream = cl.getResourceAsStream(path)){
            Serializer serializer = new Persister();
            if (null == fInStream) {
                throw new RuntimeException("Unable to find the resource=" + path);
            }

            ComponentDescription read = serializer.read(ComponentDescription.class, fInStream);
            read.updateReferences(cl, path);
            return read;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to load the component description file=" + path, ex);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReference() {
        return ref;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getPartNumber() {
        return partnumber;
    }

    @Override
    public String getStatus() {
        return status;
    }

    /**
     * parseBoolean is true only for "true" in any case, so "yes" gives false; an absent attribute
     * also gives false.
     */
    @Override
    public boolean isEditable() {
        if(null != editable){
            return Boolean.parseBoolean(editable);
        }
        return false;
    }

    @Override
    public boolean isAutoload() {
        if(null != autoload){
            return Boolean.parseBoolean(autoload);
        }
        return false;
    }

    /**
     * Unlike the other flags, an absent visible attribute defaults to true.
     */
    @Override
    public boolean isVisible() {
        if(null != visible){
            return Boolean.parseBoolean(visible);
        }    
        return true;
    }

    /**
     * True only when status is exactly "ignore"; the match is case-sensitive.
     */
    @Override
    public boolean isIgnore() {
        String s = getStatus();
        if(null == s){
            return false;
        }
        return "ignore".equals(s);
    }


    /**
     * Each XML pin is wrapped in a new ComponentPin. LinkedHashSet keeps the file order and drops
     * a pin the set finds equal to one already added.
     */
    @Override
    public Set<IComponentPin> getPins() {
        if(null == pins){
            return Collections.emptySet();
        }

        if(null != cachePins){
            return cachePins;
        }

        cachePins = new LinkedHashSet<>();
        pins.stream().forEach((connector) -> {
            cachePins.add(new ComponentPin(connector));
        });
        return cachePins;
    }

    /**
     * HashMap does not keep file order, and a repeated name keeps its last value: properties a=1
     * then a=2 give {a=2}.
     */
    @Override
    public Map<String, String> getProperties() {
        if(null == properties){
            return Collections.emptyMap();
        }
        
        if(null != cacheProperties){
            return cacheProperties;
        }
        
        cacheProperties = new HashMap<>();
        properties.stream().forEach((property) -> {
            cacheProperties.put(property.getName(), property.getValue());
        });
        return cacheProperties;
    }
    
    @Override
    public Map<String, String> getStates() {
        if(null == states){
            return Collections.emptyMap();
        }
        
        if(null != cacheStates){
            return cacheStates;
        }
        
        cacheStates = new HashMap<>();
        states.stream().forEach((state) -> {
            cacheStates.put(state.getName(), state.getValue());
        });
        
        return cacheStates;
    }

    /**
     * Children are keyed by name in file order. A second child with the same name replaces the
     * value but keeps the first one's position.
     */
    @Override
    public Map<String, IComponentDescription> getChildren() {
        if(null == children){
            return Collections.emptyMap();
        }
        
        if(null != cacheChildren){
            return cacheChildren;
        }
        
        cacheChildren = new LinkedHashMap<>();
        children.stream().forEach((child) -> {
            cacheChildren.put(child.getName(), child);
        });
        
        return cacheChildren;
    }

    /**
     * Nets are numbered from 1 in list order: with three nets, the first gets 1 and the last gets
     * 3.
     */
    @Override
    public Set<IComponentNet> getNetlist() {
        if(null == nets){
            return Collections.emptySet();
        }
        
        if(null != cacheNets){
            return cacheNets;
        }
        
        cacheNets = new LinkedHashSet<>();
        int i = 1;
        for(NetDescription xnet: nets){
            cacheNets.add(new ComponentNet(i++, xnet));
        }

        return cacheNets;
    }

    /**
     * Appends to the XML list without a duplicate check.
     */
    @Override
    public void addPin(IComponentPin pin){
        if(null == pins){
            pins = new ArrayList<>();
        }
        pins.add(new ComponentPin(pin));
    }

    @Override
    public void addProperty(String name, String value) {
        if(null == properties){
            properties = new ArrayList<>();
        }
        properties.add(new NameValueDescription(name, value));
    }

    @Override
    public void addState(String name, String value) {
        if(null == states){
            states = new ArrayList<>();
        }
        states.add(new NameValueDescription(name, value));
    }


    /**
     * Stores a copy made by the copy constructor, so scalar changes made later to the passed child
     * are not seen here.
     */
    @Override
    public void addChild(IComponentDescription child){
        if(null == children){
            children = new ArrayList<>();
        }
        children.add(new ComponentDescription(child));
    }
    
    @Override
    public void addNet(IComponentNet net) {
        if(null == nets){
            nets = new ArrayList<>();
        }
        nets.add(new NetDescription(net));
    }


    /**
     * Gives "name [group partnumber]", or "name [group]" when there is no part number.
     */
    @Override
    public String toString() {
        if(null != partnumber){
            return String.format("%s [%s %s]", name, group, partnumber);
        }
        return String.format("%s [%s]", name, group);
    }

    /**
     * Covers the same fields as equals (name, group, part number and the derived collections), not
     * ref, status or the flags; calling it builds the caches.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.name);
        hash = 89 * hash + Objects.hashCode(this.group);
        hash = 89 * hash + Objects.hashCode(this.partnumber);
        hash = 89 * hash + Objects.hashCode(this.getPins());
        hash = 89 * hash + Objects.hashCode(this.getProperties());
        hash = 89 * hash + Objects.hashCode(this.getStates());
        hash = 89 * hash + Objects.hashCode(this.getChildren());
        hash = 89 * hash + Objects.hashCode(this.getNetlist());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass comparison means an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        assert (obj instanceof IComponentDescription);
        IComponentDescription that = (ComponentDescription) obj;

        if (!Objects.equals(this.getName(), that.getName())) {
            return false;
        }
        if (!Objects.equals(this.getGroup(), that.getGroup())) {
            return false;
        }
        if (!Objects.equals(this.getPartNumber(), that.getPartNumber())) {
            return false;
        }
        if (!Objects.equals(this.getPins(), that.getPins())) {
            return false;
        }
        if (!Objects.equals(this.getProperties(), that.getProperties())) {
            return false;
        }
        if (!Objects.equals(this.getStates(), that.getStates())) {
            return false;
        }
        if (!Objects.equals(this.getChildren(), that.getChildren())) {
            return false;
        }
        if (!Objects.equals(this.getNetlist(), that.getNetlist())) {
            return false;
        }

        return true;
    }

    /**
     * Pins and children are turned into maps, children recursively through their own getMap. Nets,
     * ref and the flags are left out of the map.
     */
    @Override
    public Map<Object, Object> getMap() {
        if(null == cacheMap){
            MapData cdmd = new MapData(serialVersionUID);

            cdmd.put("group",           getGroup())
            .put("name",            getName())
            .put("partnumber",      getPartNumber())
            .put("status",          getStatus())
            
            .put("pins",            getPinsSerialized())
            .put("children",        getChildrenSerialized())
            .put("properties",      getProperties())
            .put("states",          getStates())
            ;
            cacheMap = cdmd.getMap();
        }
        return cacheMap;
    }
    
    /**
     * The pin maps go into a HashSet, so their order is not kept.
     */
    private Set<Map<Object, Object>> getPinsSerialized() {
        Set<Map<Object, Object>> set = new HashSet<>();
        for (IComponentPin pin : getPins()) {
            set.add(pin.getMap());
        }
        return set;
    }

    /**
     * Each child name maps to that child's own getMap result, so this walks the whole child tree.
     */
    private Map<String, Map<Object, Object>> getChildrenSerialized() {
        Map<String, Map<Object, Object>> map = new HashMap<>();
        for (Map.Entry<String, IComponentDescription> entry : getChildren().entrySet()) {
            String name = entry.getKey();
            IComponentDescription description = entry.getValue();
            map.put(name, description.getMap());
        }
        return map;
    }


    /**
     * Merges the own ref first and then resolves the children. Because the loop runs after that
     * merge, it also sees children brought in by it. Values already set in the file win, since
     * touch fills only null fields.
     */
    private void updateReferences(ClassLoader cl, String path) {
        
        if(hasRef()){
            String myref = getReference();
            IComponentDescription mydef = getDescription(myref, cl, path);
            this.touch(mydef);
        }
        
        if(null != children){
            for (ComponentDescription child : children) {
                if (child.hasRef()) {
                    String chref = child.getReference();
                    // The ref path is resolved relative to the directory of the resource that was
                    // loaded.
                    IComponentDescription chdef = getDescription(chref, cl, path);
                    assert null != chdef;
                    child.touch(chdef);
                }
            }
        }
    }
    
    /**
     * Same order as the class-loader variant, but each ref is read as a file in the same directory
     * as fPath.
     */
    private void updateReferences(File fPath) {
        if(hasRef()){
            String myref = getReference();
            IComponentDescription mydef = getDescription(myref, fPath); 
            this.touch(mydef);
        }
        
        if(null != children){
            for (ComponentDescription child : children) {
                if (child.hasRef()) {
                    String chref = child.getReference();
                    IComponentDescription chdef = getDescription(chref, fPath);
                    child.touch(chdef);
                }
            }
        }
    }

    /**
     * Here each ref is used unchanged as a jar entry name, not relative to the loaded entry.
     */
    private void updateReferences(JarFile jar) {
        if(hasRef()){
            String myref = getReference();
            IComponentDescription mydef = getDescription(myref, jar); 
            this.touch(mydef);
        }
        
        if(null != children){
            for (ComponentDescription child : children) {
                if (child.hasRef()) {
                    String chref = child.getReference();
                    IComponentDescription pdref = getDescription(chref, jar);
                    child.touch(pdref);
                }
            }
        }
    }


    private boolean hasRef() {
        return ref != null;
    }
    
    /**
     * Fills only scalars that are still null, so values from the file beat values from that; ref
     * itself is never changed. Every collection is then merged.
     */
    private void touch(IComponentDescription that) {
        if(null == name){
            name = that.getName();
        }
        
        if(null == group){
            group = that.getGroup();
        }
        
        if(null == partnumber){
            partnumber = that.getPartNumber();
        }
        
        if(null == visible){
            visible = Boolean.toString(that.isVisible());
        }
        
        if(null == editable){
            editable = Boolean.toString(that.isEditable());
        }
        
        if(null == autoload){
            autoload = Boolean.toString(that.isAutoload());
        }
        
        if(null == status){
            status = that.getStatus();
        }
        
        touchPins(that.getPins());
        
        touchProperties(that.getProperties());
        
        touchStates(that.getStates());
        
        touchChildren(that.getChildren());
        
        touchNetlist(that.getNetlist());        
    }
    
    /**
     * Matches pins by ComponentPin equality: the first equal pin found by indexOf is merged with
     * the incoming one, and any other pin is appended. A null set leaves this unchanged.
     */
    private void touchPins(Set<IComponentPin> thatPins){
        if(null == thatPins){
            return;
        }
        
        if(null == this.pins){
            this.pins = new ArrayList<>();
        }
        
        for(IComponentPin pin: thatPins){
            ComponentPin cpin = new ComponentPin(pin);
            if(!this.pins.contains(cpin)){
                this.pins.add(cpin);
                continue;
            }
            int indexOf = this.pins.indexOf(cpin);
            ComponentPin mpin = this.pins.get(indexOf);
            mpin.touch(cpin);
        }
    }

    /**
     * Existing names are kept. If this has speed=fast and that has speed=slow and color=red, speed
     * stays fast and color=red is added.
     */
    private void touchProperties(Map<String, String> thatProperties){
        if(null == thatProperties){
            return;
        }
        
        if(null == this.properties){
            this.properties = new ArrayList<>();
        }
        
        for(Map.Entry<String, String> entry: thatProperties.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();

            NameValueDescription fresh = findNameValueElement(this.properties, key);
            if(null == fresh){
                NameValueDescription prop = new NameValueDescription(key, value);
                this.properties.add(prop);
            }
        }
    }
    
    private void touchStates(Map<String, String> thatStates){
        if(null == thatStates){
            return;
        }
        
        if(null == this.states){
            this.states = new ArrayList<>();
        }
        
        for(Map.Entry<String, String> entry: thatStates.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            
            NameValueDescription fresh = findNameValueElement(this.states, key);
            if(null == fresh){
                NameValueDescription prop = new NameValueDescription(key, value);
                this.states.add(prop);
            }
        }
    }
    
    /**
     * Linear search for the first entry whose name equals the given one exactly; returns null when
     * there is none.
     */
    private NameValueDescription findNameValueElement(ArrayList<NameValueDescription> list, String name){
        for (NameValueDescription nvd : list) {
            if (nvd.getName().equals(name)) {
                return nvd;
            }
        }
        return null;
    }
    
    /**
     * Each incoming child is copied and compared by ComponentDescription.equals, that is by name,
     * group, part number and collections. An equal child is merged by touch, and any other child
     * is appended.
     */
    private void touchChildren(Map<String, IComponentDescription> thatChildren){
        if(null == thatChildren){
            return;
        }
        
        if(null == this.children){
            this.children = new ArrayList<>();
        }
        
        for(Map.Entry<String, IComponentDescription> entry: thatChildren.entrySet()){
            String key = entry.getKey();
            IComponentDescription value = entry.getValue();
            
            ComponentDescription child = new ComponentDescription(value);
            if(!this.children.contains(child)){
                this.children.add(child);
                continue;
            }
            
            int indexOf = this.children.indexOf(child);
            ComponentDescription mchild = this.children.get(indexOf);
            mchild.touch(child);
        }
        
    }
    
    /**
     * Matches nets through the list's contains and indexOf; an equal net gets the incoming
     * connections and properties through NetDescription.touch, and any other net is appended.
     */
    private void touchNetlist(Set<IComponentNet> thatNets){
        if(null == thatNets){
            return;
        }
        
        if(null == this.nets){
            this.nets = new ArrayList<>();
        }
        
        for(IComponentNet net: thatNets){
            NetDescription n = new NetDescription(net);
            if(!this.nets.contains(n)){
                this.nets.add(n);
                continue;
            }
            
            int indexOf = this.nets.indexOf(n);
            NetDescription m = this.nets.get(indexOf);
            m.touch(n);
        }
    }

    /**
     * Loads each ref at most once for this instance. The resource path is built by getPartPath
     * from the parent directory of path, and a failed load throws from load itself.
     */
    private IComponentDescription getDescription(String chref, ClassLoader cl, String path) throws RuntimeException {
        if (null == cacheReferences) {
            cacheReferences = new HashMap<>();
        }
        
        if (!cacheReferences.containsKey(chref)) {
            File parent = (new File(path)).getParentFile();
            String newpath = getPartPath(parent, chref);
            IComponentDescription pdcache = new ComponentDescription().load(cl, newpath);
            cacheReferences.put(chref, pdcache);

            if (null == pdcache) {
                throw new RuntimeException("Unable to read part description from the file="+newpath);
            }
        }
        return cacheReferences.get(chref);
    }
    
    private IComponentDescription getDescription(String chref, File fPath) throws RuntimeException {
        if(null == cacheReferences){
            cacheReferences = new HashMap<>();
        }
        
        if (!cacheReferences.containsKey(chref)) {
            // The path is built from the directory holding the file. For example, ref "part.xml"
            // in boards/a.xml names boards/part.xml.
            String partPath = new File(fPath.getParentFile(), chref).getPath();
            IComponentDescription pdref = new ComponentDescription().load(new File(partPath));
            cacheReferences.put(chref, pdref);
            
            if(null == pdref){
                throw new RuntimeException("Unable to read part description from the file="+partPath);
            }
        }
        return cacheReferences.get(chref);
    }

    /**
     * The ref is used unchanged as the jar entry name.
     */
    private IComponentDescription getDescription(String chref, JarFile jar) throws RuntimeException {
        if (null == cacheReferences) {
            cacheReferences = new HashMap<>();
        }
        
        if (!cacheReferences.containsKey(chref)) {
            String partPath = chref;
            IComponentDescription pdref = new ComponentDescription().load(jar, chref);
            cacheReferences.put(chref, pdref);
            
            if(null == pdref){
                throw new RuntimeException("Unable to read part description from the file="+partPath);
            }
        }
        return cacheReferences.get(chref);
    }

    /**
     * Resolves ref against fParent. A leading "/" or "./" is stripped, and each leading "../"
     * moves one directory up. Example: parent "boards/x" with ref "../parts/p.xml" gives
     * "boards/parts/p.xml". A null parent resolves ref at the root; more "../" than directory
     * levels throws NullPointerException.
     */
    private String getPartPath(File fParent, String ref) {
        String newpath;
        if(ref.startsWith("/")){
            newpath = getPartPath(fParent, ref.replaceFirst("/", ""));
        }else if(ref.startsWith("./")){
            newpath = getPartPath(fParent, ref.replaceFirst("./", ""));
        }else if(ref.startsWith("../")){
            newpath = getPartPath(fParent.getParentFile(), ref.replaceFirst("../", ""));
        }else{
            newpath = null == fParent ? ref : fParent.getPath()+"/"+ref;
        }
        // Backslashes from File.getPath on Windows become "/", since class-loader resource names
        // use forward slashes.
        return newpath.replaceAll("\\\\", "/");
    }
}
