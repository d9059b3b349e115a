/*
 * Runs in the system process as the settings service behind SettingsServerStub. It answers per-app
 * permission requests from the settings database, stores the global options, and saves or returns
 * each process's privacy and trace settings. The constructor copies the startup options into
 * fields, hands them to the RemoteOptionsMigration, opens the SettingsDatabase singleton and then
 * reads the stored interceptNewApps value. clearAll registers the package, shutdown and boot
 * receivers; these later read this object's fields and, on shutdown, clear them. Most operations
 * require the caller to hold ACCESS_SETTINGS, and most database failures are logged and rethrown
 * as RemoteException carrying the stack trace text.
 */
package eu.mirirel.server;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.server.database.logs.LogBridge;
import eu.mirirel.server.database.logs.LogListener;
import eu.mirirel.server.database.model.DatabaseException;
import eu.mirirel.server.database.model.QueryException;
import eu.mirirel.server.database.manager.SettingsApi;
import eu.mirirel.server.database.manager.SettingsDatabase;
import eu.mirirel.server.database.model.migration.Migration;
import eu.mirirel.server.database.model.migration.MigrationRegistry;
import eu.mirirel.server.database.model.migration.RemoteOptionsMigration;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SettingsServer extends SettingsServerStub {
    /**
     * Shared with PackageChangeReceiver for its android.util.Log calls.
     */
    static final String logTag = SettingsServer.class.getSimpleName();
    /**
     * This and the other package-private fields below are read by the receivers, and
     * ShutdownReceiver sets them to null.
     */
    Context context;
    SettingsApi settingsDatabase;
    /**
     * Single-thread executor built with DaemonThreadFactory in the constructor and stopped with
     * shutdownNow by ShutdownReceiver.
     */
    ExecutorService executor;

    LogBridge logStore;
    /**
     * Worker handler supplied by the creator; saveSettings posts ProcessUpdateTask to it.
     */
    Handler handler;
    /**
     * Makes clearAll register its receivers only the first time it runs on this instance.
     */
    private boolean receiversRegistered = false;

    /**
     * Mode used to build a fallback record when a permission query fails in getRequest. It is
     * replaced by the constructor argument and later by setTraceLevel.
     */
    private byte softcodedDefaultDeny = 3;

    /**
     * Written to the database through setDefaultMode at startup, when setLogLevel changes it, and
     * when setGlobalEnabled flips interception.
     */
    private byte defaultPrivacyMode = 0;
    /**
     * When true, getRequest marks records carrying the default privacy mode as intercepted and
     * does not log them. Changed by setGlobalEnabled.
     */
    private boolean interceptUntouchedSettings = false;

    // whether newly installed packages get intercepted
    boolean interceptNewApps = false;

    /**
     * Order matters. The three option fields are assigned before applyStartupOptions reads them,
     * and SettingsDatabase.initialize runs before getInstance and before any option is read or
     * written.
     */
    public SettingsServer(Context context, Handler workerHandler, byte paramaterBasedDefaultPrivacyMode, byte parameterBasedSoftcodedDefaultDeny, boolean parameterBasedInterceptSetting,
                          LogBridge logger) {
        // only system server is allowed to access settings manager
        if (Process.myUid() != 1000) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }

        this.context = context;
        defaultPrivacyMode = paramaterBasedDefaultPrivacyMode;
        softcodedDefaultDeny = parameterBasedSoftcodedDefaultDeny;
        interceptUntouchedSettings = parameterBasedInterceptSetting;
        // Has to follow the three assignments above because it copies those fields into the
        // migration.
        applyStartupOptions();

        logStore = logger;
        handler = workerHandler;
        executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory(this));

        // init database
        SettingsDatabase.initialize(context);
        settingsDatabase = SettingsDatabase.getInstance();

        try{
            settingsDatabase.setDefaultMode(defaultPrivacyMode);

            // A stored -1 leaves interceptNewApps at its false default. Any other value sets it
            // true only when it equals 1, so stored values 0 and 2 both read as false.
            int i = settingsDatabase.getLevel("pref_intercept_new_apps");
            if(i != -1){
                interceptNewApps = i == 1;
            }

            XposedBridge.log("SETTINGS-SERV:: startup remote options: softcodedDefaultDeny: [" + PrivacyModeNames.getModeName(softcodedDefaultDeny) + "], default privacy mode: [" + PrivacyModeNames.getModeName(defaultPrivacyMode) + "], interceptUntouchedSettings: [" + interceptUntouchedSettings + "], interceptNewApps: [" + interceptNewApps + "]");
        }
        catch(Throwable t){
            XposedBridge.log("SETTINGS-SERV:: can't init remote options");
            XposedBridge.log(t);
        }
    }

    /**
     * Walks the migration list registered under key 4 and gives the startup options to the first
     * RemoteOptionsMigration found. Later entries are not visited, and if none match nothing is
     * set.
     */
    private void applyStartupOptions(){
        // pass the startup options to the remote options migration
        List<Migration> migrations = (List<Migration>) MigrationRegistry.MIGRATIONS.get(4);
        for(Migration mig : migrations){
            if(mig instanceof RemoteOptionsMigration){
                RemoteOptionsMigration migration = (RemoteOptionsMigration) mig;
                migration.setDefaultPrivacyMode(defaultPrivacyMode);
                migration.setSoftcodedDefaultDeny(softcodedDefaultDeny);
                migration.setInterceptionMode(interceptUntouchedSettings);
                return;
            }
        }
    }

    @Override
    public final int getUidState(int $uid, int $pid){
        // The application name comes from Binder.getCallingPid(), and the permission id is always
        // "Internet". RequestHelper.resolveAction turns the resulting record, which may be the
        // fallback record from getRequest, into the returned int.
        final String appName = ProcessNameResolver.getProcessName(String.valueOf(Binder.getCallingPid()));
        final String permid = "Internet";
        final RequestData settings = getRequest($uid, appName, permid);

        return RequestHelper.resolveAction(settings, permid);
    }

    @Override
    public final List getLogs(String applicationName) {
        enforceAccessPermission();
        return logStore.getLogEntries(applicationName);
    }

    @Override
    public final void registerListener(LogListener listener, String applicationName) {
        enforceAccessPermission();
        logStore.registerListener(listener, applicationName);
    }

    @Override
    public final void deleteLogs(String applicationName) {
        enforceAccessPermission();
        logStore.unregisterListener(applicationName);
    }

    /**
     * Deletes every app's stored settings and the cached answers.
     */
    @Override
    public final void deleteSettings() {
        enforceAccessPermission();
        settingsDatabase.isEnabled();
        // isEnabled repeats the permission check, refreshes the database and resets the
        // interception cache.
        isEnabled();
    }

    @Override
    public final boolean isEnabled() {
        enforceAccessPermission();
        settingsDatabase.refresh();
        try{
            // reset interception cache
            ServerLocator.getInterceptionServer().reset();
        }
        catch(Throwable t){
            XposedBridge.log("SETTINGS-SERV:: Can't flush interception cache");
            XposedBridge.log(t);
        }
        return true;
    }

    @Override
    public final void setGlobalEnabled(boolean isEnabled) throws RemoteException {
        enforceAccessPermission();
        // XOR of two booleans is true only when they differ. For example, stored false and new
        // true gives true, while true and true gives false and skips the cache reset below.
        boolean hasStatusChanged = (isEnabled ^ interceptUntouchedSettings);

        // The field changes before the store is attempted. If the store throws, this object
        // already uses the new value while the database may still hold the old one.
        interceptUntouchedSettings = isEnabled;
        try{
            // store as integer value
            settingsDatabase.setLevel("pref_interception_mode", isEnabled ? 1 : 0);
        }
        catch(Throwable t){
            XposedBridge.log("SETTINGS-SERV:: can't store remote option (intercept untouched settings)");
            XposedBridge.log(t);
            throw new RemoteException(Log.getStackTraceString(t));
        }

        // Only a real change flushes the cache and rewrites the default mode. Errors here are
        // logged and not rethrown, because the option is already stored.
        if(hasStatusChanged){
            try{
                // reset interception cache
                ServerLocator.getInterceptionServer().reset();

                // set default settings mode in db
                settingsDatabase.setDefaultMode(defaultPrivacyMode);

                XposedBridge.log("SETTINGS-SERV:: set intercept untouched settings: [" + isEnabled + "]");
            }
            catch(Throwable t){
                XposedBridge.log("SETTINGS-SERV:: Can't flush interception cache");
                XposedBridge.log(t);
            }
        }
    }

    @Override
    public final void setLogLevel(byte mode) throws RemoteException {
        enforceAccessPermission();
        // whether the default privacy mode changed
        boolean hasStatusChanged = mode != defaultPrivacyMode;

        // As in setGlobalEnabled, the field is assigned before the database write.
        defaultPrivacyMode = mode;
        try{
            // The option is always stored, but setDefaultMode runs only on a change. For example,
            // passing 0 while the field already holds 0 only rewrites pref_default_privacy_mode.
            settingsDatabase.setLevel("pref_default_privacy_mode", mode);

            // set new mode to db
            if(hasStatusChanged){
                settingsDatabase.setDefaultMode(mode);
            }
        }
        catch (Throwable t) {
            XposedBridge.log("SETTINGS-SERV:: can't store remote option (default privacy mode)");
            XposedBridge.log(t);
            throw new RemoteException(Log.getStackTraceString(t));
        }
    }

    @Override
    public final void setTraceLevel(byte option) throws RemoteException {
        enforceAccessPermission();
        // Only stored here; the new value is used the next time getRequest falls back after a
        // failed query.
        softcodedDefaultDeny = option;
        try{
            settingsDatabase.setLevel("pref_softcoded_default_deny", option);
        }
        catch(Throwable t){
            XposedBridge.log("SETTINGS-SERV:: can't store remote option (softcoded default deny mode)");
            XposedBridge.log(t);
            throw new RemoteException(Log.getStackTraceString(t));
        }
    }

    @Override
    public final void setDebug(boolean flag) throws RemoteException {
        enforceAccessPermission();
        // The field is assigned only after the store succeeds, so a failed write leaves
        // interceptNewApps unchanged.
        try{
            // store as integer
            settingsDatabase.setLevel("pref_intercept_new_apps", flag ? 1 : 0);

            // keep internal var as bool
            interceptNewApps = flag;
        }
        catch(Throwable t){
            XposedBridge.log("SETTINGS-SERV:: can't set intercept new apps options");
            XposedBridge.log(t);
            throw new RemoteException(Log.getStackTraceString(t));
        }
    }

    /**
     * Checks for the system uid instead of ACCESS_SETTINGS. It adds one record with the given mode
     * and uid, passing false as the last flag. A DatabaseException is logged and not rethrown.
     */
    public final void insertSetting(int privateApplicationPermissionId, String applicationName, byte mode, int uId) {
        // only system server is allowed to access settings manager
        if (Process.myUid() != 1000) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }
        try {
            settingsDatabase.addRecord(privateApplicationPermissionId, applicationName, mode, uId, false);
        }
        catch (DatabaseException e) {
            XposedBridge.log("SETTINGS-SERV:: SETTINGS-SERV:: single settings insertion failed! id:[" + privateApplicationPermissionId + "], process: [" + applicationName + "]");
            XposedBridge.log(e);
        }
    }

    @Override
    public final RequestData getRequest(int requestingUserId, String applicationName, String privateApplicationPermissionId) {
        RequestData record = null;
        try {
            // The cast keeps only the low 16 bits of the user id, so 40000 becomes -25536 before
            // the lookup.
            record = settingsDatabase.getRequest(applicationName, (short) requestingUserId, privateApplicationPermissionId);
            boolean isLogLine = false;
            // Both conditions must hold to set the flag: interception of untouched settings is on,
            // and the record carries the default privacy mode. Every other record has the flag
            // explicitly cleared.
            if (interceptUntouchedSettings && record.isDefaultPrivacyModeObject()) {
                record.setInterceptUntouchedSettings(true);
                isLogLine = true;
            }
            else {
                record.setInterceptUntouchedSettings(false);
            }

            // log the request if it is neither intercepted nor an interception permission
            if (!(isLogLine || record.isInterceptPermission())) {

                if (record.isLogActive()) {
                    logStore.handleRequest(record, privateApplicationPermissionId);
                }
            }
        }
        catch (QueryException e) {
            // on query error, fall back to the softcoded default deny mode
            XposedBridge.log("SETTINGS-SERV:: SETTINGS-SERV:: QueryFailed in getSettings(permid, procname). Handle now with softcoded default deny mode.");
            XposedBridge.log(e);

            // On query failure the answer is built from softcodedDefaultDeny and marked as
            // default-deny. If createRequestData returns null, this method returns null.
            record = ServerUtils.createRequestData(applicationName, (short) requestingUserId, softcodedDefaultDeny);

            if(record != null){
                record.markDefaultDeny();
            }
        }
        return record;
    }

    @Override
    public final PrivacySettings getSettings(String applicationName) throws RemoteException {
        // Both exception types become a RemoteException whose message is the full stack trace.
        enforceAccessPermission();
        try {
            return settingsDatabase.getPrivacySettings(applicationName);
        }
        catch (IllegalStateException e) {
            XposedBridge.log("SETTINGS-SERV:: getManagerSettings(procname) - IllegalStateException was thrown. abort with remoteexception now");
            XposedBridge.log(e);
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
        catch (QueryException e) {
            XposedBridge.log("SETTINGS-SERV:: getManagerSettings(procname) - QueryFailedException was thrown. abort with remoteexception now");
            XposedBridge.log(e);
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void clearAll() {
        XposedBridge.log("SETTINGS-SERV:: SystemReady - SettingsServer - calling from uid: [" + Process.myUid() + "]");

        // only system server is allowed to access settings manager
        if (Process.myUid() != 1000) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }

        // register receivers once
        if (!receiversRegistered) {

            if (!receiversRegistered) {
                // 1) intentfilter application added / removed
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a "package:" data URI, and a filter without this data
                // scheme would not match them.
                intentFilter.addDataScheme("package");
                context.registerReceiver(new PackageChangeReceiver(this), intentFilter);

                // 2) shutdown
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SHUTDOWN);
                intentFilter.addAction(Intent.ACTION_REBOOT);
                context.registerReceiver(new ShutdownReceiver(this), intentFilter);

                // 3) bootup
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
                context.registerReceiver(new BootCompletedReceiver(this), intentFilter);

                XposedBridge.log("SETTINGS-SERV:: SettingsServer - registered receivers");
            }
            // Set only after all three registrations, so later calls skip the block.
            receiversRegistered = true;
        }
    }

    @Override
    public final void saveSettings(PrivacySettings privacySetting, TraceData traceOptions) throws RemoteException {
        // unauthorized access?
        enforceAccessPermission();

        // A null settings or trace argument returns silently, without saving or posting anything.
        if (privacySetting == null || traceOptions == null)
            return;

        long start = System.currentTimeMillis();

        final String packageName = privacySetting.getProcessName();

        // Posted before the save, so the interception server update runs on the handler's thread
        // even when the save below throws.
        handler.post(new ProcessUpdateTask(this, packageName));

        // isInDatabase chooses between updating the existing rows and, for a process not stored
        // yet, inserting the settings for every package name ServerUtils.getPackagesByProcess
        // returns for that process.
        if (privacySetting.isInDatabase()) {
           try {
               settingsDatabase.savePrivacy(privacySetting, traceOptions);
            }
            catch (DatabaseException e) {
                XposedBridge.log("SETTINGS-SERV:: Can't update new settings for process: [" + privacySetting.getProcessName() + "]");
                XposedBridge.log(e);
                e.printStackTrace();
                throw new RemoteException(Log.getStackTraceString(e));
            }
        }
        // no entry in database yet: insert for all packages of the process
        else {
           try {
               settingsDatabase.savePrivacyForNames(privacySetting, ServerUtils.getPackagesByProcess(context, privacySetting.getProcessName()), traceOptions);
           }
           catch (DatabaseException e) {
               XposedBridge.log("SETTINGS-SERV:: Can't insert new settings for process: [" + privacySetting.getProcessName() + "]");
               XposedBridge.log(e);
               e.printStackTrace();
               throw new RemoteException(Log.getStackTraceString(e));
           }
        }

        long end = System.currentTimeMillis();

        // Used only to choose the wording of the timing log line.
        if (privacySetting.isInDatabase()) {
            XposedBridge.log("SETTINGS-SERV:: save duration for updating: [" + (end - start) + "ms]");
        }
        else {
            XposedBridge.log("SETTINGS-SERV:: save duration for new insertion: [" + (end - start) + "ms]");
        }
    }

    @Override
    public final TraceData getTrace(String applicationName) {
        enforceAccessPermission();
        TraceData traceOptions = settingsDatabase.getTrace(applicationName);

        return traceOptions;
    }

    @Override
    public final void setEnabled(String processName, boolean enabled) throws RemoteException {
        enforceAccessPermission();
        try {
            // Sets the per-process flag. IllegalArgumentException and DatabaseException both reach
            // the caller as RemoteException.
            settingsDatabase.setFlag(processName, enabled);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
        catch (DatabaseException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }

    }

    @Override
    public final boolean isBlocked(String processName) throws RemoteException {
        enforceAccessPermission();
        boolean isDataAttached = false;
        try {
            // True when the database holds an entry for this process name; query failures are
            // rethrown as RemoteException.
            isDataAttached = settingsDatabase.hasApplication(processName);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
        catch (QueryException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }

        return isDataAttached;
    }

    @Override
    public final long getLastUpdate(String processName) throws RemoteException {
        // A failed query never returns this 0, because both failure types are rethrown as
        // RemoteException.
        long timestamp = 0;
        try {
            timestamp = settingsDatabase.getTimestamp(processName);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
        catch (QueryException e) {
            e.printStackTrace();
            throw new RemoteException(Log.getStackTraceString(e));
        }
        return timestamp;
    }

    private void enforceAccessPermission() {
        // Context.enforceCallingPermission throws SecurityException when the process making the
        // current Binder call lacks this permission. The second argument becomes the exception
        // message.
        this.context.enforceCallingPermission("eu.mirirel.permissions.ACCESS_SETTINGS", "ACCESS_SETTINGS needed to execute the requested operation.");
    }
}
