/*
 * Holds the FatFs configuration as validating keys, keeps dependent settings consistent when one
 * changes, reports invalid or notable combinations as notifications, and turns the result into
 * generator items. Every setting key is registered through createKey, which fills the keys map
 * used by the string-based getters and setters; the two table keys are registered separately, and
 * their tokens are kept for writing back. A volume table of number, label and driver rows and a
 * list of unassigned driver ids live both as token key strings and as in-memory tables. Each edit
 * reloads the volume table from its key, changes it, recomputes the unassigned list and commits
 * any changed strings back to the token store.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.fatfs.helpers.keys.DateKey;
import com.microchip.mcc.fatfs.helpers.keys.IntegerKey;
import com.microchip.mcc.fatfs.helpers.keys.NullKey;
import com.microchip.mcc.fatfs.helpers.keys.OptionsKey;
import com.microchip.mcc.fatfs.helpers.keys.RegexKey;
import com.microchip.mcc.fatfs.helpers.keys.ValidatingCustomKey;
import com.microchip.mcc.fatfs.helpers.main.MainPublisher;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_CODE_PAGE;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_EXFAT;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_MINIMIZE;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_NORTC;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_READONLY;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_REENTRANT;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_RPATH;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_FS_TINY;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_LFN_UNICODE;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_MAX_SS;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_MIN_SS;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_MULTI_PARTITION;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_NORTC_FIXED_DATE;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_STRF_ENCODE;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_STR_VOLUME_ID;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_TRUST_FREE_CLUSTER_COUNT;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_TRUST_LAST_ALLOCATED;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_CHMOD;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_EXPAND;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_FASTSEEK;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_FIND;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_FORWARD;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_LABEL;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_LFN;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_MKFS;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_STRFUNC;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_USE_TRIM;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.GENERATE_DEMO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_main")
public class FatFsModelController extends BaseSoftwareController
{
    /**
     * Each OptionsKey takes a name, the option list from its key_data class and a string from that
     * list; the handlers and validators below compare these values as text such as "0" and "1",
     * never as numbers.
     */
    private final OptionsKey ff_fs_readonly = new OptionsKey("FF_FS_READONLY", FF_FS_READONLY.getOptions(), "0");
    private final OptionsKey ff_fs_minimize = new OptionsKey("FF_FS_MINIMIZE", FF_FS_MINIMIZE.getOptions(), "3");
    private final OptionsKey ff_use_strfunc = new OptionsKey("FF_USE_STRFUNC", FF_USE_STRFUNC.getOptions(), "0");
    private final OptionsKey ff_use_find = new OptionsKey("FF_USE_FIND", FF_USE_FIND.getOptions(), "0");
    private final OptionsKey ff_use_mkfs = new OptionsKey("FF_USE_MKFS", FF_USE_MKFS.getOptions(), "0");
    private final OptionsKey ff_use_fastseek = new OptionsKey("FF_USE_FASTSEEK", FF_USE_FASTSEEK.getOptions(), "0");
    private final OptionsKey ff_use_expand = new OptionsKey("FF_USE_EXPAND", FF_USE_EXPAND.getOptions(), "0");
    private final OptionsKey ff_use_chmod = new OptionsKey("FF_USE_CHMOD", FF_USE_CHMOD.getOptions(), "0");
    private final OptionsKey ff_use_label = new OptionsKey("FF_USE_LABEL", FF_USE_LABEL.getOptions(), "0");
    private final OptionsKey ff_use_forward = new OptionsKey("FF_USE_FORWARD", FF_USE_FORWARD.getOptions(), "0");
    private final OptionsKey ff_code_page = new OptionsKey("FF_CODE_PAGE", FF_CODE_PAGE.getOptions(), "437");
    private final OptionsKey ff_use_lfn = new OptionsKey("FF_USE_LFN", FF_USE_LFN.getOptions(), "0");
    /**
     * handleLfnSelect resets FF_MAX_LFN, FF_LFN_BUF and FF_SFN_BUF to 255, 255 and 12, the same
     * numbers given last to these three keys.
     */
    private final IntegerKey ff_max_lfn = new IntegerKey("FF_MAX_LFN", 12, 255, 255);
    private final OptionsKey ff_lfn_unicode = new OptionsKey("FF_LFN_UNICODE", FF_LFN_UNICODE.getOptions(), "0");
    private final IntegerKey ff_lfn_buf = new IntegerKey("FF_LFN_BUF", 12, 765, 255);
    private final IntegerKey ff_sfn_buf = new IntegerKey("FF_SFN_BUF", 12, 34, 12);
    private final OptionsKey ff_strf_encode = new OptionsKey("FF_STRF_ENCODE", FF_STRF_ENCODE.getOptions(), "0");
    private final OptionsKey ff_str_volume_id = new OptionsKey("FF_STR_VOLUME_ID", FF_STR_VOLUME_ID.getOptions(), "0");
    private final OptionsKey ff_fs_rpath = new OptionsKey("FF_FS_RPATH", FF_FS_RPATH.getOptions(), "1");
    private final OptionsKey ff_max_ss = new OptionsKey("FF_MAX_SS", FF_MAX_SS.getOptions(), "512");
    private final OptionsKey ff_min_ss = new OptionsKey("FF_MIN_SS", FF_MIN_SS.getOptions(), "512");
    private final OptionsKey ff_multi_partition = new OptionsKey("FF_MULTI_PARTITION", FF_MULTI_PARTITION.getOptions(), "0");
    private final OptionsKey ff_use_trim = new OptionsKey("FF_USE_TRIM", FF_USE_TRIM.getOptions(), "0");
    private final OptionsKey ff_trust_free_cluster = new OptionsKey("FF_TRUST_FREE_CLUSTER_COUNT", FF_TRUST_FREE_CLUSTER_COUNT.getOptions(), "0");
    private final OptionsKey ff_trust_last_allocated = new OptionsKey("FF_TRUST_LAST_ALLOCATED", FF_TRUST_LAST_ALLOCATED.getOptions(), "0");
    private final OptionsKey ff_fs_tiny = new OptionsKey("FF_FS_TINY", FF_FS_TINY.getOptions(), "0");
    private final OptionsKey ff_fs_exfat = new OptionsKey("FF_FS_EXFAT", FF_FS_EXFAT.getOptions(), "0");
    private final OptionsKey ff_fs_nortc = new OptionsKey("FF_FS_NORTC", FF_FS_NORTC.getOptions(), "1");
    /**
     * The last argument comes from the clock when the controller is built, so the date depends on
     * the day of construction; validateYear checks its year against 1980 to 2099.
     */
    private final DateKey ff_nortc_fixed_date = new DateKey("FF_NORTC_FIXED_DATE", FF_NORTC_FIXED_DATE.EARLIEST, FF_NORTC_FIXED_DATE.LATEST, LocalDate.now());
    /**
     * handleReadonlySelect forces this key to 0 whenever FF_FS_READONLY becomes "1".
     */
    private final IntegerKey ff_fs_lock = new IntegerKey("FF_FS_LOCK", 0, 65536, 0);
    private final OptionsKey ff_fs_reentrant = new OptionsKey("FF_FS_REENTRANT", FF_FS_REENTRANT.getOptions(), "0");
    private final IntegerKey ff_fs_timeout = new IntegerKey("FF_FS_TIMEOUT", 1, 65535, 1000);
    /**
     * The pattern accepts a C-style identifier, a letter followed by letters, digits or
     * underscores; "HANDLE" fits it, while a name starting with a digit or an underscore would
     * not.
     */
    private final RegexKey ff_sync_t = new RegexKey("FF_SYNC_t", "([a-zA-Z][\\da-zA-Z_]*)", "HANDLE");
    /**
     * These two keys are plain custom keys, not ValidatingCustomKey, so they never enter the keys
     * map; getKeyObject returns a NullKey for their names.
     */
    private final BaseCustomKeyDefinition driver_table_key = new BaseCustomKeyDefinition("DRIVER_TABLE");
    private final BaseCustomKeyDefinition unassigned_drivers_key = new BaseCustomKeyDefinition("UNASSIGNED_DRIVERS");
    private final OptionsKey generate_demo = new OptionsKey("GENERATE_DEMO", GENERATE_DEMO.getOptions(), "1");
    
    /**
     * Null until createCustomKeys runs; commitDriverInfo uses them as the targets of its writes,
     * so it must not run before key creation.
     */
    private ITokenKey driver_table_token;
    private ITokenKey unassigned_drivers_token;
    
    private MainPublisher demo_publisher = new MainPublisher(this);
    /**
     * In-memory copy of the volume table, keyed by the "number" column. Edit methods reload it
     * from driver_table_key before changing it, and the change handlers below copy new key values
     * into it.
     */
    private final DriverTable driver_table = new DriverTable("number");
    /**
     * In-memory list of driver ids not used by any volume row, keyed by the "id" column; rebuilt
     * by updateUnassignedDrivers.
     */
    private final SingleKeyTable unassigned_drivers_table = new SingleKeyTable("id");
    /**
     * Supplies the names of the published physical drivers and, per driver, the function and
     * include names read in getGeneratableItems.
     */
    public final FatFsPhysicalMediaSubscriber PhySubscriber = new FatFsPhysicalMediaSubscriber(this);
    
    /**
     * Maps each setting name to its key object so the string-based accessors can find it; only
     * keys passed to createKey are here.
     */
    private HashMap<String, ValidatingCustomKey> keys = new HashMap<>();
    
    /**
     * Registers the key with the token keys and indexes it by name; a second key with the same
     * name would replace the first in the map.
     */
    private void createKey(ValidatingCustomKey key)
    {
        key.createKey(tokenKeys);
        keys.put(key.getName(), key);
    }
    
    /**
     * Registers every setting key, then the two table keys, keeping their returned tokens for
     * commitDriverInfo.
     */
    protected void createCustomKeys()
    {
        createKey(ff_fs_readonly);
        createKey(ff_fs_minimize);
        createKey(ff_nortc_fixed_date);
        createKey(ff_use_strfunc);
        createKey(ff_use_find);
        createKey(ff_use_mkfs);
        createKey(ff_use_fastseek);
        createKey(ff_use_expand);
        createKey(ff_use_chmod);
        createKey(ff_use_label);
        createKey(ff_use_forward);
        createKey(ff_code_page);
        createKey(ff_use_lfn);
        createKey(ff_max_lfn);
        createKey(ff_lfn_unicode);
        createKey(ff_lfn_buf);
        createKey(ff_sfn_buf);
        createKey(ff_strf_encode);
        createKey(ff_fs_rpath);
        createKey(ff_str_volume_id);
        createKey(ff_multi_partition);
        createKey(ff_min_ss);
        createKey(ff_max_ss);
        createKey(ff_use_trim);
        createKey(ff_trust_free_cluster);
        createKey(ff_trust_last_allocated);
        createKey(ff_fs_tiny);
        createKey(ff_fs_exfat);
        createKey(ff_fs_nortc);
        createKey(ff_fs_lock);
        createKey(ff_fs_reentrant);
        createKey(ff_fs_timeout);
        createKey(ff_sync_t);
        createKey(generate_demo);
        
        driver_table_token = driver_table_key.createKey(tokenKeys);
        unassigned_drivers_token = unassigned_drivers_key.createKey(tokenKeys);
    }
    
    /**
     * Runs the startup order: publish the demo, subscribe to physical drivers, load both tables
     * from their stored strings, then rebuild the unassigned list, which commits; the final
     * commitDriverInfo writes again only if the strings still differ.
     */
    @Override
    protected void load()
    {
        super.load();
        demo_publisher.publishDemo();
        PhySubscriber.subscribeTopics();
        driver_table.setTable(driver_table_key.getValue());
        unassigned_drivers_table.setTable(unassigned_drivers_key.getValue());
        updateUnassignedDrivers();
        commitDriverInfo();
    }
    
    /**
     * Does the same setup as load but neither rebuilds the unassigned list nor commits, so the
     * tables keep exactly the stored strings.
     */
    @Override
    protected void reloaded()
    {
        super.reloaded();
        demo_publisher.publishDemo();
        PhySubscriber.subscribeTopics();
        driver_table.setTable(driver_table_key.getValue());
        unassigned_drivers_table.setTable(unassigned_drivers_key.getValue());
    }
    
    /**
     * Undoes the publication and subscription made by load or reloaded.
     */
    @Override
    protected void unload()
    {
        super.unload();
        demo_publisher.unpublish();
        PhySubscriber.unsubscribePhy();
    }
    
    private String GetNOFSINFO()
    {
        // FF_FS_NOFSINFO packs two settings into one number: FF_TRUST_LAST_ALLOCATED goes in bit 1
        // and FF_TRUST_FREE_CLUSTER_COUNT in bit 0. For example, last allocated "1" and free
        // cluster "1" give (1 << 1) + 1 = 3, and "0" with "1" gives 1. parseInt throws if either
        // value is not a decimal integer.
        Integer setting = (Integer.parseInt(ff_trust_last_allocated.getValue()) << 1) + Integer.parseInt(ff_trust_free_cluster.getValue());
        
        return setting.toString();
    }
    
    /**
     * Builds the generator items from the current key values. Demo registrations are cleared first
     * so repeated calls do not add the include and loop twice; they are added back only when
     * GENERATE_DEMO is "1", both with Integer.MAX_VALUE as the second argument.
     */
    public Collection<IGeneratable> getGeneratableItems()
    {
        demo_publisher.removeAll();
        
        if (generate_demo.getValue().equals("1"))
        {
            demo_publisher.addInclude("mcc_generated_files/fatfs/fatfs_demo.h", Integer.MAX_VALUE);
            demo_publisher.addLoop("FatFsDemo_Tasks();", Integer.MAX_VALUE);
        }
        
        FatFsGenerator generator = new FatFsGenerator(this);
        
        generator.setModule(getModule());
        generator.addItem("FF_NORTC_YEAR", ff_nortc_fixed_date.getYear());
        generator.addItem("FF_NORTC_MON", ff_nortc_fixed_date.getMonth());
        generator.addItem("FF_NORTC_MDAY", ff_nortc_fixed_date.getDay());
        // Adds the date parts of the fixed no-RTC date and the packed trust flags as generator
        // items.
        generator.addItem("FF_FS_NOFSINFO", GetNOFSINFO());
        
        // Parsed fresh from the key string rather than taken from the field of the same name,
        // which this local hides inside the method.
        ArrayList<HashMap<String, String>> driver_table = DriverTable.parseTableString(driver_table_key.getValue());
        // FF_VOLUMES counts every row, including rows skipped below; for example, three rows give
        // 3 even if one names an unloaded driver.
        generator.addItem("FF_VOLUMES", driver_table.size());
        
        driver_table.forEach((HashMap<String, String> driver_row) ->
        {
            // Template rows go to addExampleDriver with their number parsed as an int, which
            // throws if the stored number is not decimal. Rows whose driver is neither the
            // template nor published add no driver here; validatePhysicalDrivers warns about
            // exactly those rows.
            if (driver_row.get("driver").equals("Example_Template_Driver"))
            {
                generator.addExampleDriver(driver_row.get("label"), Integer.parseInt(driver_row.get("number")));
            }
            else if (isDriverPublished(driver_row.get("driver")))
            {
                PhysicalDriver physical_driver = new PhysicalDriver();

                HashMap<String, String> driver = PhySubscriber.getPublishedDataByDriverName(driver_row.get("driver"));

                // The subscriber may have no data for a published name; such a row adds no driver
                // but is still counted in FF_VOLUMES and FF_VOLUME_STRS.
                if (driver != null)
                {
                    physical_driver.label = driver_row.get("label");
                    physical_driver.number = driver_row.get("number");
                    physical_driver.include = driver.get("include");
                    physical_driver.SectorWrite = driver.get("SectorWrite");
                    physical_driver.SectorRead = driver.get("SectorRead");
                    physical_driver.MediaInitialize = driver.get("MediaInitialize");
                    physical_driver.IsMediaPresent = driver.get("IsMediaPresent");
                    physical_driver.IsMediaInitialized = driver.get("IsMediaInitialized");
                    physical_driver.GetSectorSize = driver.get("GetSectorSize");
                    physical_driver.GetSectorCount = driver.get("GetSectorCount");
                    physical_driver.IsWriteProtected = driver.get("IsWriteProtected");

                    generator.addDriver(physical_driver);
                }
            }
        });
        
        // Joins every row's label, quoted, with commas in table order; labels "flash" and "sd"
        // give "flash","sd", and an empty table gives an empty string.
        String volume_strings = new String();
        
        boolean first_entry = true;
        for (HashMap<String, String> driver_row : driver_table)
        {
            if (first_entry == false)
            {
                volume_strings = volume_strings.concat(",");
            }
            volume_strings = volume_strings.concat("\"" + driver_row.get("label") + "\"");
            
            first_entry = false;
        }
        
        generator.addItem("FF_VOLUME_STRS", volume_strings);
        
        return generator.getItems();
    }
    
    /**
     * Returns a new map each call holding a single header with the number 500.
     */
    public Map<String, Integer> getIncludeFiles()
    {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("fatfs/ff.h", 500);
        return includeFiles;
    }
    
    /**
     * This module contributes no initializers; a new empty map is returned each call.
     */
    public Map<String, Integer> getInitializers()
    {
        return new HashMap<>();
    }
    
    /**
     * Runs every check on each call, whatever the transaction holds, and appends the notifications
     * in a fixed order. The final branch depends on FF_FS_NORTC: "1" checks the fixed year, and
     * any other value adds an INFO asking for get_fattime(), the same case in which isRTCEnabled
     * returns true for "0".
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        List<ANotification> statusList = new ArrayList<>();
        
        statusList.addAll(validateUsefind());
        statusList.addAll(validateUsechmod());
        statusList.addAll(validateUselfn());
        statusList.addAll(validateVolumeSTRS());
        statusList.addAll(validateLock());
        statusList.addAll(validateExfat());
        statusList.addAll(validateNortc());
        statusList.addAll(validateReentrant());
        statusList.addAll(validateSectorSize());
        statusList.addAll(validateDriverTable());
        statusList.addAll(validatePhysicalDrivers());
        
        if ("1".equals(ff_fs_nortc.getValue()))
        {
            statusList.addAll(validateYear());
        }
        else
        {
            ANotification implementGetTime = new NotificationAlert(this, "Please implement the get_fattime() function in the generated files.");
            implementGetTime.propertyType().setValue("INFO");

            statusList.add(implementGetTime);
        }
        
        return statusList;
    }
    
    /**
     * Only turning read-only on has an effect: FF_USE_CHMOD and FF_FS_LOCK are forced to zero, and
     * setting it back to "0" does not restore them.
     */
    @MCCOnSetFunction(custom = "FF_FS_READONLY")
    public void handleReadonlySelect(ITokenKey key)
    {
        if (ff_fs_readonly.getValue().equals("1"))
        {
            ff_use_chmod.setValue("0");
            ff_fs_lock.setValue(0);
        }
    }
    
    /**
     * Minimize levels "2" and "3" force FF_USE_FIND to "0"; an invalid value leaves it unchanged.
     */
    @MCCOnSetFunction(custom = "FF_FS_MINIMIZE")
    public void handleMinimizeSelect(ITokenKey key)
    {
        if (ff_fs_minimize.hasValidValue())
        {
            if (ff_fs_minimize.getValue().equals("2") || ff_fs_minimize.getValue().equals("3"))
            {
                ff_use_find.setValue("0");
            }
        }
    }
    
    /**
     * Disabling LFN puts all LFN-related keys back to the numbers they were created with and turns
     * Unicode off.
     */
    @MCCOnSetFunction(custom = "FF_USE_LFN")
    public void handleLfnSelect(ITokenKey key)
    {
        if ("0".equals(ff_use_lfn.getValue()))
        {
            ff_max_lfn.setValue(255);
            ff_lfn_unicode.setValue("0");
            ff_lfn_buf.setValue(255);
            ff_sfn_buf.setValue(12);
        }
    }
    
    /**
     * With LFN Unicode at "0", string encoding is forced to "0"; other Unicode values leave it as
     * set.
     */
    @MCCOnSetFunction(custom = "FF_LFN_UNICODE")
    public void handleLfnUnicodeSelect(ITokenKey key)
    {
        if ("0".equals(ff_lfn_unicode.getValue()))
        {
            ff_strf_encode.setValue("0");
        }
    }
    
    /**
     * Keeps min no larger than max by raising max; for example, min "4096" with max "512" sets max
     * to "4096". Both keys must be valid because their values are parsed as integers.
     */
    @MCCOnSetFunction(custom = "FF_MIN_SS")
    public void handleMinimumSectorSizeSelect(ITokenKey key)
    {
        if (!ff_min_ss.hasValidValue())
        {
            return;
        }

        if (!ff_max_ss.hasValidValue())
        {
            return;
        }

        if (Integer.parseInt(ff_min_ss.getValue()) > Integer.parseInt(ff_max_ss.getValue()))
        {
            ff_max_ss.setValue(ff_min_ss.getValue());
        }
    }
    
    /**
     * Mirror of the minimum handler: when max drops below min, min is lowered to match; for
     * example, max "512" with min "4096" sets min to "512".
     */
    @MCCOnSetFunction(custom = "FF_MAX_SS")
    public void handleMaximumSectorSizeSelect(ITokenKey key)
    {
        if (!ff_min_ss.hasValidValue())
        {
            return;
        }

        if (!ff_max_ss.hasValidValue())
        {
            return;
        }

        if (Integer.parseInt(ff_min_ss.getValue()) > Integer.parseInt(ff_max_ss.getValue()))
        {
            ff_min_ss.setValue(ff_max_ss.getValue());
        }
    }

    /**
     * Simplifies the creation of Alerts.
     */
    private ANotification createAlert(String message, String type)
    {
        // The type string sets the severity; this class passes "INFO", "WARNING" or "SEVERE".
        ANotification alert = new NotificationAlert(this, message);
        alert.propertyType().setValue(type);
        return alert;
    }
    
    /**
     * Gives an INFO for any valid minimize level other than "0" and "1", while
     * handleMinimizeSelect clears FF_USE_FIND only for "2" and "3". An invalid value gives no
     * alert and, unlike the other checks, no log line.
     */
    private List<ANotification> validateUsefind()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (ff_fs_minimize.hasValidValue())
        {
            if ("0".equals(ff_fs_minimize.getValue()) == false)
            {
                if ("1".equals(ff_fs_minimize.getValue()) == false)
                {
                    alertList.add(createAlert("Find Function Optimization disabled. "
                            + "Function Optimization must be 1 or less.", "INFO"));
                }
            }
        }
        return alertList;
    }
    
    /**
     * This check, validateNortc and validateLock each add an INFO when read-only is "1", so that
     * one setting yields three notes.
     */
    private List<ANotification> validateUsechmod()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_fs_readonly.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateUsechmod called without valid value");
            return alertList;
        }
        
        if ("1".equals(ff_fs_readonly.getValue()))
        {
            alertList.add(createAlert("f_chmod() Function disabled when Read-Only.", "INFO"));
        }
        
        return alertList;
    }
    
    /**
     * Mirrors handleLfnSelect: the INFO appears whenever LFN is "0", the case in which that
     * handler reset the LFN keys.
     */
    private List<ANotification> validateUselfn()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_use_lfn.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateUselfn called without valid value");
            return alertList;
        }
        
        if ("0".equals(ff_use_lfn.getValue()))
        {
            alertList.add(createAlert("LFN options reset to default values while LFN mode Disabled.", "INFO"));
        }
        
        return alertList;
    }
    
    /**
     * Gives one INFO describing the path style for "0", "1" or "2", and none for any other value.
     */
    private List<ANotification> validateVolumeSTRS()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_str_volume_id.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateVolumeSTRS called without valid value");
            return alertList;
        }
        
        switch (ff_str_volume_id.getValue())
        {
        case "0":
            alertList.add(createAlert("Custom volume strings disabled. ex: 0:/filename", "INFO"));
            break;
        case "1":
            alertList.add(createAlert("Volume Strings - DOS/Windows style drive prefix in string. ex: flash:/filename", "INFO"));
            break;
        case "2":
            alertList.add(createAlert("Volume Strings - Unix style drive prefix in string. ex: /flash/filename", "INFO"));
            break;
        default:
            break;
        }
        
        return alertList;
    }
    
    /**
     * Called only when FF_FS_NORTC is "1". The year string is parsed and must lie within 1980 to
     * 2099 inclusive; 1979 or 2100 gives a WARNING, while 1980 and 2099 pass.
     */
    private List<ANotification> validateYear()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_nortc_fixed_date.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateYear called without valid value");
            return alertList;
        }
        
        Integer year = Integer.parseInt(ff_nortc_fixed_date.getYear());
        
        if (year < 1980 || year > 2099)
        {
            alertList.add(createAlert("Year must be between 1980-2099", "WARNING"));
        }
        
        return alertList;
    }
    
    /**
     * Checks the read-only key, not FF_FS_NORTC, so the note depends only on read-only being "1".
     */
    private List<ANotification> validateNortc()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_fs_readonly.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateNortc called without valid value");
            return alertList;
        }
        
        if ("1".equals(ff_fs_readonly.getValue()))
        {
            alertList.add(createAlert("RTC has no effect when read-only.", "INFO"));
        }
        return alertList;
    }
    
    private List<ANotification> validateLock()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_fs_readonly.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateLock called without valid value");
            return alertList;
        }
        
        if ("1".equals(ff_fs_readonly.getValue()))
        {
            alertList.add(createAlert("File Lock must be 0 when Read-Only.", "INFO"));
        }
        return alertList;
    }
    
    /**
     * Needs all three keys valid, otherwise it only logs. With exFAT "1", the WARNING appears if
     * either LFN or LFN Unicode is "0".
     */
    private List<ANotification> validateExfat()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (ff_fs_exfat.hasValidValue() && ff_use_lfn.hasValidValue() && ff_lfn_unicode.hasValidValue())
        {
            if ("1".equals(ff_fs_exfat.getValue()))
            {
                if ("0".equals(ff_use_lfn.getValue()) || "0".equals(ff_lfn_unicode.getValue()))
                {
                    alertList.add(createAlert("LFN must be enabled and LFN Unicode Encoding >= 1. LFN Max Buffer == 255 is recommended", "WARNING"));
                }
            }
        }
        else
        {
            BaseLoggingService.Log.Info(this, "validateExfat called without valid value");
            return alertList;
        }
        
        return alertList;
    }
    
    /**
     * Gives an INFO whenever re-entrancy is "0", since the timeout and sync type are then unused.
     */
    private List<ANotification> validateReentrant()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!ff_fs_reentrant.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateReentrant called without valid value");
            return alertList;
        }
        
        if ("0".equals(ff_fs_reentrant.getValue()))
        {
            alertList.add(createAlert("Timeout and O/S Sync Object have no effect while Re-Entrant is Disabled.", "INFO"));
        }
        return alertList;
    }
    
    /**
     * Both sector sizes must be valid before they are parsed; min larger than max is the only
     * SEVERE alert raised in this class.
     */
    private List<ANotification> validateSectorSize()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (ff_min_ss.hasValidValue() && ff_max_ss.hasValidValue())
        {
            if (Integer.parseInt(ff_min_ss.getValue()) > Integer.parseInt(ff_max_ss.getValue()))
            {
                alertList.add(createAlert("Minimum sector size larger than maximum sector size.", "SEVERE"));
            }
        }
        else
        {
            BaseLoggingService.Log.Info(this, "validateSectorSize called without valid value");
            return alertList;
        }
        
        return alertList;
    }
    
    /**
     * An empty parsed volume table gives a WARNING; getGeneratableItems would then produce zero
     * volumes and an empty volume string.
     */
    private List<ANotification> validateDriverTable()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!driver_table_key.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validateDriverTable called without valid value");
            return alertList;
        }

        if (DriverTable.parseTableString(driver_table_key.getValue()).isEmpty())
        {
            alertList.add(createAlert("No drivers selected in FatFS volume table. Add physical layer calls to diskio.c directly, or add a physical layer module e.g. SD Card.", "WARNING"));
        }
        return alertList;
    }
    
    /**
     * Gives one WARNING per row whose driver is neither published nor the template, matching the
     * rows getGeneratableItems leaves out; duplicate drivers give duplicate warnings.
     */
    private List<ANotification> validatePhysicalDrivers()
    {
        List<ANotification> alertList = new ArrayList<>();
        
        if (!driver_table_key.hasValidValue())
        {
            BaseLoggingService.Log.Info(this, "validatePhysicalDrivers called without valid value");
            return alertList;
        }
        
        ArrayList<HashMap<String, String>> driver_table = DriverTable.parseTableString(driver_table_key.getValue());
        
        driver_table.stream().filter((drives) 
                -> (!isDriverPublished(drives.get("driver"))
                && !drives.get("driver").equals("Example_Template_Driver"))).forEachOrdered((drives)
                -> {
            alertList.add(createAlert("Driver set to unloaded physical driver. Load " + drives.get("driver") + " or code will not generate.", "WARNING"));
        });
        
        return alertList;
    }
    
    /**
     * Reads the subscriber's current list on every call, so the answer follows drivers being
     * loaded or unloaded.
     */
    private boolean isDriverPublished(String driver)
    {
        return PhySubscriber.getPhyList().contains(driver);
    }
    
    /**
     * True only for the exact value "0"; "1", any other value or null gives false.
     */
    public boolean isRTCEnabled()
    {
        if ("0".equals(ff_fs_nortc.getValue()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    // KEY GETTER/SETTER METHODS
    
    protected boolean setKey(String keyName, String value)
    {
        // All three accessors go through getKeyObject, so an unknown name, including the two table
        // key names, reaches a NullKey instead of throwing.
        return this.getKeyObject(keyName).setValue(value);
    }
    
    protected String getKey(String keyName)
    {
        return this.getKeyObject(keyName).getValue();
    }
    
    protected boolean validateKey(String keyName, String value)
    {
        return getKeyObject(keyName).validate(value);
    }
    
    protected ValidatingCustomKey getKeyObject(String keyName)
    {
        ValidatingCustomKey key = keys.get(keyName);
        if (key == null)
        {
            key = new NullKey(keyName);
        }
        
        return key;
    }
    
    /**
     * Null arguments return false before the table is touched. The table is reloaded from its key
     * so the row is added to the stored state, and the number is stored as decimal text, the form
     * removeDriver looks up. Only if the table accepts the row are the unassigned list rebuilt and
     * committed and the driver asked to load.
     */
    protected boolean addDriver(Integer number, String label, String driver)
    {
        if (driver == null)
        {
            return false;
        }
        
        if (label == null)
        {
            return false;
        }

        if (number == null)
        {
            return false;
        }
        
        driver_table.setTable(driver_table_key.getValue());
        
        HashMap<String, String> row = new HashMap<>();
        row.put("number", Integer.toString(number));
        row.put("label", label);
        row.put("driver", driver);
        
        if (driver_table.addRow(row))
        {
            updateUnassignedDrivers();
            PhySubscriber.LoadPhy(driver);
        }
        else
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Same checks and order as addDriver, but replaces an existing row through ModifyRow; a false
     * result leaves the unassigned list and the subscriber unchanged.
     */
    protected boolean ModifyDriver(Integer number, String label, String driver)
    {
        if (driver == null)
        {
            return false;
        }
        
        if (label == null)
        {
            return false;
        }

        if (number == null)
        {
            return false;
        }
        
        driver_table.setTable(driver_table_key.getValue());
        
        HashMap<String, String> row = new HashMap<>();
        row.put("number", Integer.toString(number));
        row.put("label", label);
        row.put("driver", driver);
        
        if (driver_table.ModifyRow(row))
        {
            updateUnassignedDrivers();
            PhySubscriber.LoadPhy(driver);
        }
        else
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Both checks ask the in-memory table without reloading it from the key first, so they rely on
     * the change handlers having kept it current.
     */
    protected boolean isLabelTextValid(Integer number, String label)
    {
        return driver_table.isLabelTextValid(number, label);
    }
    
    protected boolean isDriveNumberValid(Integer number)
    {
        return driver_table.isDriveNumberValid(number);
    }
    
    /**
     * Writes only the strings that differ from the stored ones, both in a single setValues call;
     * when neither differs, the call receives an empty map.
     */
    private void commitDriverInfo()
    {
        HashMap<ITokenKey, String> key_data = new HashMap<>();
        
        if (!driver_table.getTableString().equals(driver_table_key.getValue()))
        {
            key_data.put(driver_table_token, driver_table.getTableString());
        }
        
        if (!unassigned_drivers_table.getTableString().equals(unassigned_drivers_key.getValue()))
        {
            key_data.put(unassigned_drivers_token, unassigned_drivers_table.getTableString());
        }
        
        tokenStore.setValues(key_data);
    }
    
    /**
     * After a renumber succeeds, the unassigned list is rebuilt and committed; no driver is
     * loaded, since the set of drivers in use is unchanged.
     */
    protected boolean renumberDriver(Integer old_value, Integer new_value)
    {
        driver_table.setTable(driver_table_key.getValue());
        if (driver_table.renumberDriver(old_value, new_value))
        {
            updateUnassignedDrivers();
            
            return true;
        }
        return false;
    }
    
    /**
     * Looks the row up by the number as decimal text, matching how addDriver stores it.
     */
    protected boolean removeDriver(Integer number)
    {
        driver_table.setTable(driver_table_key.getValue());
        
        if (driver_table.removeRow(Integer.toString(number)))
        {
            updateUnassignedDrivers();
            return true;
        }
        
        return false;
    }
    
    /**
     * The result is ignored by updateUnassignedDrivers, so an id the table refuses is dropped
     * without notice.
     */
    private boolean addUnassignedDrivers(String id)
    {
        HashMap<String, String> row = new HashMap<>();
        row.put("id", id);
        
        return unassigned_drivers_table.addRow(row);
    }
    
    /**
     * Removes the ids listed in the stored key string from the in-memory list; ids present only in
     * memory are not removed here.
     */
    private void clearUnassignedDrivers()
    {
        ArrayList<HashMap<String, String>> driverSelect = SingleKeyTable.parseTableString(unassigned_drivers_key.getValue());
        driverSelect.forEach((drivers) -> {unassigned_drivers_table.removeRow(drivers.get("id"));});
    }
    
    /**
     * Starts from all published drivers and removes those used in the in-memory volume table, then
     * appends the template, which is therefore listed even when a row uses it. For example,
     * published A, B and C with a row using B leave A, C and Example_Template_Driver. remove drops
     * only the first match per row, and the result is committed at the end.
     */
    protected void updateUnassignedDrivers()
    {
        List<String> phyList = new ArrayList<>();
        
        ArrayList<HashMap<String, String>> driver_table_list = DriverTable.parseTableString(driver_table.getTableString());
        
        clearUnassignedDrivers();
        
        phyList.addAll(PhySubscriber.getPhyList());
        
        driver_table_list.stream().filter((phy_driver) -> (isDriverPublished(phy_driver.get("driver")))).forEachOrdered((phy_driver) ->
        {
            phyList.remove(phy_driver.get("driver"));
        });
        
        phyList.forEach((phy)
                -> {
            addUnassignedDrivers(phy);
        });
        
        addUnassignedDrivers("Example_Template_Driver");
        
        commitDriverInfo();
    }
    
    /**
     * Keeps the in-memory volume table equal to the key whenever the key changes, including
     * changes made by commitDriverInfo itself.
     */
    @MCCOnChangeFunction(custom = "DRIVER_TABLE")
    public void updateDriverTable(ITokenKey key)
    {
        driver_table.setTable((String)tokenStore.getValue(key));
    }
    
    /**
     * Same synchronisation for the unassigned list; edits made elsewhere reach
     * unassigned_drivers_table through this handler.
     */
    @MCCOnChangeFunction(custom = "UNASSIGNED_DRIVERS")
    public void updateUnassignedDriverList(ITokenKey key)
    {
        unassigned_drivers_table.setTable((String)tokenStore.getValue(key));
    }
    
    /**
     * Same test that getGeneratableItems uses to decide whether to add the demo include and loop.
     */
    protected boolean isGenerateDemoSelected()
    {
        return generate_demo.getValue().equals("1");
    }
}
