/*
 * Builds module instances for a device from one library. getModules loads the IComponentModule
 * prototypes through the library's class loader. It then reads the library's XML descriptions with
 * getDescriptions. Every prototype that supports the device is tested against every description,
 * and each match becomes a new instance. Reading the descriptions comes first; if it fails, no
 * prototype is consulted and the result is empty.
 */
package com.microchip.mcc.boardsupport.framework.base.library;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupport.framework.base.descriptions.ComponentDescription;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupport.framework.interfaces.library.IPartLibraryService;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Finds component description XML files in the jar (or classes folder) a library was loaded from. Each description is
 * paired with every discovered IComponentModule that supports both the device and that
 * description.
 */
public class BoardLibraryService implements IPartLibraryService
{

   public final static String RESOURCE_DIRECTORY = "resources/";
   /**
    * Matched against lower-cased entry names, so "led.XML" and "led.xml" both count as
    * descriptions.
    */
   public final static String COMPONENT_EXTENSION = ".xml";

   @Override
   public Collection<IModule> getModules(DeviceDescription device, ILibrary library)
   {
      // A set, so instances that are equal by equals() are kept once even if several prototypes
      // produce them.
      Set<IModule> modules = new HashSet<>();

      // Only providers visible to the library's own class loader are found. The loader creates
      // each provider lazily as the loop below iterates.
      Iterable<IComponentModule> prototypeList
         = ServiceLoader.load(IComponentModule.class, library.getClass().getClassLoader());

      Collection<IComponentDescription> descriptions;
      try
      {
         // Loaded once and reused for every prototype, so the jar or folder is scanned a single
         // time per call.
         descriptions = getDescriptions(library);
      } catch (IOException | URISyntaxException ex)
      {
         BaseLoggingService.Log.LogException(library, "Unable to find descriptions in the library=" + library, ex);
         // A missing jar, a bad URI or an IOException thrown while closing the jar ends the call
         // here, before any prototype is asked.
         return Collections.emptyList();
      }

      BaseLoggingService.Log.Info(this, "Matching part/board modules in " + library);
      for (IComponentModule cm : prototypeList)
      {
         // The device-only check skips the inner description loop for prototypes that can never
         // apply.
         if (false == cm.supports(device))
         {
            continue;
         }

         for (IComponentDescription mydesc : descriptions)
         {
            if (false == cm.supports(mydesc, device))
            {
               continue;
            }

            // Only ComponentModule subclasses can create instances; other IComponentModule
            // implementations contribute nothing even when they support the pair.
            if (cm instanceof ComponentModule)
            {
               IComponentModule partInstance = ((ComponentModule) cm).createInstance(mydesc);
               modules.add(partInstance);
            }
         }
      }

      return modules;
   }

   /**
    * Reads the jar the library was loaded from, or its classes folder. Returns an empty collection
    * when the code source is neither. An IOException while
    * reading entries is logged, and the descriptions loaded so far are returned.
    */
   private Collection<IComponentDescription> getDescriptions(ILibrary library) throws IOException, URISyntaxException
   {
      JarFile jar = null;
      Collection<IComponentDescription> descriptions = new HashSet<>();

      CodeSource libcs = library.getClass().getProtectionDomain().getCodeSource();
      URL liburl = libcs.getLocation();
      // For file URLs, going through the URI decodes escapes such as %20 in the path. Other
      // protocols fall back to the URL's raw path text.
      File libfile = "file".equals(liburl.getProtocol()) ? new File(liburl.toURI()) : new File(liburl.getFile());
      if (libfile.isDirectory())
      {
         // A library loaded from a classes folder: its descriptions are read as resources
         return getDescriptions(library.getClass().getClassLoader(), libfile.toPath());
      }
      if (false == libfile.exists() || false == libfile.isFile())
      {
         BaseLoggingService.Log.Error(library, "Unable to find the jar file=" + liburl);
         return Collections.emptyList();
      }

      try
      {
         jar = new JarFile(libfile);
         Enumeration<JarEntry> entries = jar.entries();

         List<String> components = new ArrayList<>();
         // Names are gathered first and loaded afterwards from the same open JarFile.
         while (entries.hasMoreElements())
         {
            JarEntry je = entries.nextElement();

            String name = je.getName();
            if (je.isDirectory())
            {
               continue;
            }
            // For example, "resources/led.xml" passes and "resources/led.json" is skipped.
            if (je.isDirectory() || !name.toLowerCase().endsWith(COMPONENT_EXTENSION))
            {
               continue;
            }

            // filter help files
            if (name.contains("/help/"))
            {
               continue;
            }

            // The help check needs a slash before "help", so "resources/help/a.xml" is dropped but
            // a top-level "help/a.xml" is kept.
            components.add(name);
         }

         for (String s : components)
         {
            IComponentDescription pd = ComponentDescription.empty();
            // load returns the description to keep. Its result replaces the empty placeholder
            // rather than the placeholder being filled in place.
            pd = pd.load(jar, s);
            descriptions.add(pd);
         }
      } catch (IOException ex)
      {
         // An error on one entry stops the loop, and the descriptions loaded so far are still
         // returned.
         BaseLoggingService.Log.Error(library, "Exception:= " + ex);
      } finally
      {
         if (null != jar)
         {
            // Closing happens even after a caught error. An IOException from close itself leaves
            // the method and is caught by getModules.
            jar.close();
         }
      }

      return descriptions;
   }

   /**
    * Reads a classes folder instead of a jar. Paths are made relative to root and use forward
    * slashes, so they take the same form as jar entry names. This also keeps the "/help/" filter
    * working with Windows separators. Each remaining path is then loaded through the class loader.
    */
   private Collection<IComponentDescription> getDescriptions(ClassLoader cl, Path root) throws IOException
   {
      Collection<IComponentDescription> descriptions = new HashSet<>();
      List<String> components = new ArrayList<>();
      // try-with-resources closes the directory walk before any description is loaded.
      try (Stream<Path> files = Files.walk(root))
      {
         files.filter(Files::isRegularFile).forEach(f -> components.add(root.relativize(f).toString().replace('\\', '/')));
      }
      for (String name : components)
      {
         if (!name.toLowerCase().endsWith(COMPONENT_EXTENSION) || name.contains("/help/"))
         {
            continue;
         }
         descriptions.add(ComponentDescription.empty().load(cl, name));
      }
      return descriptions;
   }

}
