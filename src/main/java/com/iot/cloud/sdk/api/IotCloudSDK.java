/*
 * Static entry point of the cloud SDK. One of the init methods builds the single IotCloudSDKImpl,
 * wires ApiRequest to the context and the error reporter, resolves the app credentials, and then
 * reloads the encrypted user and product cache through a Worker. When that load succeeds, the
 * product topics are subscribed and MQTTService is started. Managers are created lazily in two
 * flavours, one built with false and one with true, each behind double-checked locking. Almost
 * every static accessor dereferences instance, so an init method must run first. logout wipes
 * memory, preferences and the MQTT client, then reports on the main thread that a login is needed.
 */
package com.iot.cloud.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.iot.cloud.sdk.async.Worker;
import com.iot.cloud.sdk.bean.CloudMessage;
import com.iot.cloud.sdk.bean.EncryptData;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.Product;
import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.IConnectionStatusListener;
import com.iot.cloud.sdk.callback.INeedLoginListener;
import com.iot.cloud.sdk.mqtt.MQTTClientHelper;
import com.iot.cloud.sdk.util.CryptoUtils;
import com.iot.cloud.sdk.util.LogUtils;
import com.iot.cloud.sdk.util.PackageUtils;
import com.iot.cloud.sdk.util.SdkErrorDatabase;
import com.iot.cloud.sdk.util.SdkErrorUtils;
import com.iot.cloud.sdk.util.SerializeUtils;
import com.iot.cloud.sdk.util.SharedPreferencesUtils;
import com.iot.cloud.sdk.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class IotCloudSDK {

    /**
     * Equals the fixed package name returned by getCompanyPackageName.
     */
    private static final String tag = getCompanyPackageName();
    public static final int DISPENSE_TIMEOUT = 3000;
    /**
     * SimpleDateFormat is not thread-safe, so uploadException locks on this shared instance while
     * formatting.
     */
    private static DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Built from the fixed cloud name, so the value is ".permission.IOTCLOUD_MESSAGE".
     */
    private static final String messagePermissionSuffix = ".permission." + IotCloudSDK.getCompanyCloudName() + "_MESSAGE";
    /**
     * Built from the fixed package name, so the value is
     * "com.iot.cloud.sdk.intent.MESSAGE_RECEIVED".
     */
    private static final String messageAction = getCompanyPackageName() + ".intent.MESSAGE_RECEIVED";

    /**
     * Bound to the main looper, so notifyNeedLogin delivers the listener call on the UI thread
     * whichever thread triggers it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so the double-checked locking in the init methods publishes a fully built instance
     * to other threads.
     */
    protected static volatile IotCloudSDK instance = null;
    /**
     * The plain fields hold managers built with false. Each has a counterpart in the sync fields,
     * built with true and guarded by the same class lock.
     */
    protected static volatile UserManager userManager = null;
    protected static volatile DeviceManager deviceManager = null;
    protected static volatile DataManager dataManager = null;
    protected static volatile GroupManager groupManager = null;
    protected static volatile RoomManager roomManager = null;
    protected static volatile OTAManager otaManager = null;
    protected static volatile FamilyManager familyManager = null;
    protected static volatile MultiM2MManager multiM2MManager = null;
    protected static volatile UserManager syncUserManager = null;
    protected static volatile DeviceManager syncDeviceManager = null;
    protected static volatile DataManager syncDataManager = null;
    protected static volatile GroupManager syncGroupManager = null;
    protected static volatile RoomManager syncRoomManager = null;
    protected static volatile OTAManager syncOtaManager = null;
    protected static volatile MultiM2MManager syncMultiM2MManager = null;
    protected static volatile FamilyManager syncFamilyManager = null;
    @Deprecated
    protected static volatile OldMultiRuleManager oldMultiRuleManager = null;

    /**
     * Filled by setCredentials, either from the init arguments or from the manifest meta-data.
     */
    protected String appId;
    protected String appToken;
    protected Context context;
    protected static String appVersion;

    private static SdkErrorUtils sdkError;
    private static DynamicHostConfig dynamicHostConfig;
    private static boolean debugMode;
    /**
     * Set only by initPush. It gates every location call, so without push the location is never
     * loaded or registered.
     */
    private static volatile boolean pushEnabled = false;
    private static INeedLoginListener needLoginListener;
    private static IConnectionStatusListener connectionStatusListener;

    /**
     * Stays null until setMQTTClientHelper runs. Every caller checks for null and then does
     * nothing, or falls back to starting MQTTService.
     */
    static volatile MQTTClientHelper mqttClientHelper;
    /**
     * Null, or a user whose isNull() is true, means nobody is logged in. Several getters reload it
     * from the cache in that case.
     */
    protected volatile User user;

    /**
     * productIdList is derived from productList by loadProductCache, but setProductIdList can
     * replace it on its own.
     */
    private volatile ArrayList<Product> productList;
    private volatile ArrayList<Integer> productIdList;

    public static OnErrorMessageListener sListener;

    /**
     * 设置动态域名和端口号
     * @param context
     * @param dynamicHost 动态域名
     * @param dynamicIp 动态ip
     * @param dynamicAppName 动态app名称
     * @param dynamicPort 动态端口号
     */
    public static void setHostAndPort(Context context, String dynamicHost,String dynamicIp,String dynamicAppName, int dynamicPort){
        // This replaces any earlier config. The init methods build a default config only when none
        // exists, so call this before init for it to take effect.
        dynamicHostConfig = new DynamicHostConfig(context,dynamicHost,dynamicIp,dynamicAppName,dynamicPort);
    }

    /**
     * Only the first call takes effect: later calls return at once, even with different
     * credentials. Setup runs in this order: host config, error database and reporter, ApiRequest,
     * the instance, then credentials. The cache is loaded last, in the background.
     */
    public static void init(Context context, String appId, String appToken) {
        if(instance == null) {
            synchronized (IotCloudSDK.class) {
                if(instance == null) {
                    if(dynamicHostConfig == null){
                        dynamicHostConfig =new DynamicHostConfig(context);
                    }

                    // The error database is opened once and closed right away, before the
                    // SdkErrorUtils reporter is created on the same context.
                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new SdkErrorUtils(context);

                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);

                    // Created only after ApiRequest is configured. The constructor also
                    // initialises the UDP datagram socket.
                    instance = new IotCloudSDKImpl(context);

                    debugMode = isApkDebuggable(context);

                    // Empty arguments make the implementation read APP_ID and APP_TOKEN from the
                    // manifest. If either is missing there too, IllegalArgumentException is
                    // thrown.
                    instance.setCredentials(appId, appToken);

                    // Runs after the credentials are set, so the MQTT start in the load callbacks
                    // sees the app id and token.
                    loadCachedData();
                    appVersion = PackageUtils.getVersionName(context);
                }
            }
        }
    }

    @Deprecated
    public static void notCall(Context context) {
        // Same sequence as init but without setCredentials, so setAppIdAndToken has to follow
        // before any request needs the credentials.
        if(instance == null) {
            synchronized (IotCloudSDK.class) {
                if(instance == null) {
                    if(dynamicHostConfig == null){
                        dynamicHostConfig =new DynamicHostConfig(context);
                    }
                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new SdkErrorUtils(context);

                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);

                    instance = new IotCloudSDKImpl(context);

                    debugMode = isApkDebuggable(context);

                    loadCachedData();
                    appVersion = PackageUtils.getVersionName(context);
                }
            }
        }
    }

    @Deprecated
    public static void setAppIdAndToken(String appId, String appToken) {
        // Requires an instance already built by one of the init methods; otherwise this
        // dereferences null.
        instance.setCredentials(appId, appToken);
    }

    /**
     * Unlike init, the instance is created before initPush, because initRegistrationId reads and
     * writes the registration id through instance.context.
     */
    public static void initWithPush(Context context, String appId, String appToken) {
        if(instance == null) {
            synchronized (IotCloudSDK.class) {
                if(instance == null) {
                    if(dynamicHostConfig == null){
                        dynamicHostConfig =new DynamicHostConfig(context);
                    }
                    instance = new IotCloudSDKImpl(context);
                    initPush(context);

                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new SdkErrorUtils(context);

                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);

                    debugMode = isApkDebuggable(context);

                    instance.setCredentials(appId, appToken);

                    loadCachedData();
                    appVersion = PackageUtils.getVersionName(context);
                }
            }
        }
    }

    public static DynamicHostConfig getDynamicHostConfig() {
        return dynamicHostConfig;
    }

    @Deprecated
    public static void initPush(Context context) {
        pushEnabled = true;
        JPushInterface.init(context);
        String registrationId = JPushInterface.getRegistrationID(context);
        initRegistrationId(registrationId);
    }

    private static void initRegistrationId(String registrationId) {
        // An empty id from JPush falls back to the last saved one, and a non-empty one is saved
        // for next time. If both are empty, the instance keeps its previous id.
        if (StringUtils.isEmpty(registrationId)) {
            registrationId = SharedPreferencesUtils.getRegistratioinId(instance.context);
        } else {
            SharedPreferencesUtils.saveRegistratioinId(instance.context, registrationId);
        }
        if (!StringUtils.isEmpty(registrationId)) {
            instance.setRegistrationId(registrationId);
        }
    }

    private static void loadCachedData() {
        // The user cache loads before the product cache. Any exception, such as a failed decrypt
        // or cast, goes to onError, which wipes all user data and preferences. Both outcomes start
        // MQTTService.
        new Worker(new Worker.Work() {
            @Override
            public void execute() {
                loadUserCache(getContext());
                loadProductCache(getContext());
            }

            @Override
            public void onSuccess() {
                LogUtils.e("" + getInstance().productIdList);
                registerLocationIfPushEnabled();
                // Subscribes with the id list just loaded. If the list is empty, subscription
                // happens later when setProductIdList receives a non-empty list for a logged-in
                // user.
                subscribeProducts();
                launchMQTTService();
            }

            @Override
            public void onError(Exception e) {
                clearUserData();
                SharedPreferencesUtils.clearAll(getContext());
                launchMQTTService();
            }
        }).execute();
    }

    private static void loadProductCache(Context context) {
        // Reads the "product" entry, decrypts it and deserialises it into the product list. The id
        // list is rebuilt from scratch: products with ids 7 and 9 give [7, 9], and a null product
        // list gives an empty id list.
        Object o = SharedPreferencesUtils.get(getContext(), "product");
        String jsonT = CryptoUtils.getInstance(context).aesDecrypt((EncryptData) o);
        instance.productList = (ArrayList<Product>) SerializeUtils.string2Object(jsonT);
        instance.productIdList = new ArrayList<Integer>();
        if (instance.productList != null) {
            for (Product product : instance.productList) {
                instance.productIdList.add(product.productId);
            }
        }
    }

    private static void loadUserCache(Context context) {
        // Reads the "user" entry that setUserIdAndToken encrypts and saves, then replaces the
        // in-memory user with the decoded value.
        Object objU = SharedPreferencesUtils.get(getContext(), "user");
        String json = CryptoUtils.getInstance(context).aesDecrypt((EncryptData) objU);
        instance.user = (User) SerializeUtils.string2Object(json);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static IotCloudSDK getInstance() {
        // Throws instead of returning null, so callers fail fast when no init method has run.
        if(instance == null) {
            throw new NullPointerException("CloudSDK instance is null");
        }

        return instance;
    }

    private static boolean isApkDebuggable(Context context) {
        try {

            // Tests the FLAG_DEBUGGABLE bit of the app flags. Any exception while reading them
            // counts as not debuggable.
            ApplicationInfo applicationInfo = context.getApplicationInfo();

            return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {

        }

        return false;

    }

    public static String getAppId() {
        // No null check on instance here or in getAppToken, so both need a prior init.
        return instance.appId;
    }

    public static String getAppToken() {
        return instance.appToken;
    }

    public static MultiM2MManager getMultiM2MManager() {
        // Double-checked locking: the volatile field is read without the lock, then re-checked
        // inside it, so concurrent first calls build only one manager.
        if(multiM2MManager == null) {
            synchronized (MultiM2MManager.class) {
                if(multiM2MManager == null) {
                    multiM2MManager = new MultiM2MManagerImpl(false);
                }
            }
        }

        return multiM2MManager;
    }

    public static MultiM2MManager getSyncMultiM2MManager() {
        if(syncMultiM2MManager == null) {
            synchronized (MultiM2MManager.class) {
                if(syncMultiM2MManager == null) {
                    syncMultiM2MManager = new MultiM2MManagerImpl(true);
                }
            }
        }

        return syncMultiM2MManager;
    }

    public static UserManager getUserManager() {

        if(userManager == null) {
            synchronized (UserManager.class) {
                if(userManager == null) {
                    userManager = new UserManagerImpl( false);
                }
            }
        }

        return userManager;
    }

    public static FamilyManager getFamilyManager() {

        if(familyManager == null) {
            synchronized (FamilyManager.class) {
                if(familyManager == null) {
                    familyManager = new FamilyManagerImpl(false);
                }
            }
        }

        return familyManager;
    }

    public static FamilyManager getSyncFamilyManager() {

        if(syncFamilyManager == null) {
            synchronized (FamilyManager.class) {
                if(syncFamilyManager == null) {
                    syncFamilyManager = new FamilyManagerImpl( true);
                }
            }
        }

        return syncFamilyManager;
    }

    public static DeviceManager getDeviceManager() {

        if(deviceManager == null) {
            synchronized (DeviceManager.class) {
                if(deviceManager == null) {
                    deviceManager = new DeviceManagerImpl( false);

                }
            }
        }

        return deviceManager;
    }

    @Deprecated
    public static OldMultiRuleManager getOldMultiRuleManager() {

        if(oldMultiRuleManager == null) {
            // Uses the DeviceManager class as its lock, the same one the device manager getters
            // use.
            synchronized (DeviceManager.class) {
                if(oldMultiRuleManager == null) {
                    oldMultiRuleManager = new OldMultiRuleManagerImpl( false);
                }
            }
        }

        return oldMultiRuleManager;
    }

    public static DataManager getDataManager() {
        if(dataManager == null) {
            synchronized (DataManager.class) {
                if(dataManager == null) {
                    dataManager = new DataManagerImpl(false);
                }
            }
        }

        return dataManager;
    }

    public static GroupManager getGroupManager() {
        if(groupManager == null) {
            synchronized (GroupManager.class) {
                if(groupManager == null) {
                    groupManager = new GroupManagerImpl(false);
                }
            }
        }

        return groupManager;
    }

    public static RoomManager getRoomManager() {
        if(roomManager == null) {
            synchronized (RoomManager.class) {
                if(roomManager == null) {
                    roomManager = new RoomManagerImpl(false);
                }
            }
        }
        return roomManager;
    }
  public static OTAManager getOTAManager() {
        if(otaManager == null) {
            synchronized (OTAManager.class) {
                if(otaManager == null) {
                    otaManager = new OTAManagerImpl( false);
                }
            }
        }

        return otaManager;
    }

    public static UserManager getSyncUserManager() {

        if(syncUserManager == null) {
            synchronized (UserManager.class) {
                if(syncUserManager == null) {
                    syncUserManager = new UserManagerImpl( true);
                }
            }
        }

        return syncUserManager;
    }

    public static DeviceManager getSyncDeviceManager() {

        if(syncDeviceManager == null) {
            synchronized (DeviceManager.class) {
                if(syncDeviceManager == null) {
                    syncDeviceManager = new DeviceManagerImpl( true);
                }
            }
        }

        return syncDeviceManager;
    }

    public static DataManager getSyncDataManager() {
        if(syncDataManager == null) {
            synchronized (DataManager.class) {
                if(syncDataManager == null) {
                    syncDataManager = new DataManagerImpl(true);
                }
            }
        }

        return syncDataManager;
    }

    public static GroupManager getSyncGroupManager() {
        if(syncGroupManager == null) {
            synchronized (GroupManager.class) {
                if(syncGroupManager == null) {
                    syncGroupManager = new GroupManagerImpl(true);
                }
            }
        }

        return syncGroupManager;
    }

    public static RoomManager getSyncRoomManager() {
        if(syncRoomManager == null) {
            synchronized (RoomManager.class) {
                if(syncRoomManager == null) {
                    syncRoomManager = new RoomManagerImpl(true);
                }
            }
        }

        return syncRoomManager;
    }  public static OTAManager getSyncOTAManager() {
        if(syncOtaManager == null) {
            synchronized (OTAManager.class) {
                if(syncOtaManager == null) {
                    syncOtaManager = new OTAManagerImpl( true);
                }
            }
        }

        return syncOtaManager;
    }

    public static User getUser() {
        // Reloads both caches on the calling thread when no user is held. Failures are ignored, so
        // the result may still be null.
        if(instance.user == null || instance.user.isNull()){
            try {
                loadUserCache(getContext());
                loadProductCache(getContext());
            }catch (Exception e){}
        }
        return instance.user;
    }

    public static int getUserId() {

        // Unlike getUser, this checks for init first and gives a clear message.
        if(instance == null ){
            throw new NullPointerException("you must init firstly");
        }

        if(instance.user == null || instance.user.isNull() ){
            try {
                loadUserCache(getContext());
                loadProductCache(getContext());
            }catch (Exception e){}
        }

        // Returns 0 when even the cache reload yields no user. Callers such as
        // subscribeProductTopics and ShareStatusInfo receive that 0.
        return instance != null && instance.user != null ? instance.user.userId : 0;
    }

    public static String getUserToken() {

        if(instance.user == null || instance.user.isNull() ){
            try {
                loadUserCache(getContext());
                loadProductCache(getContext());
            }catch (Exception e){}
        }

        // Returns an empty string rather than null when no user could be loaded.
        return instance != null && instance.user != null ? instance.user.userToken : "";
    }

    public static SdkErrorUtils getSDKError() {
        return sdkError;
    }

    /**
     * 内部调用
     * @param type
     * @param sharedId
     */
    public static void sendShared(int type,int sharedId){
        // Converts the numeric share id to its decimal string and delegates to the string
        // overload.
        sendShared(type,String.valueOf(sharedId));
    }

    /**
     * 内部调用
     * @param type
     * @param sharedCode
     */
    public static void sendShared(int type, String sharedCode){
        Context context = getContext();
        // The message is built with the fixed code and an empty final argument, then sent with the
        // SDK context.
        CloudMessage cloudMessage = CloudMessage.create(type, sharedCode, 4102, "");
        cloudMessage.send(context);
    }

    public static boolean isNeedLogin() {
        LogUtils.e("isNeedLogin");
        // Always rereads the cache, even when a user is already in memory. Any exception during
        // the reload counts as needing login.
        try {
            loadUserCache(getContext());
            loadProductCache(getContext());
            if(instance.user == null || instance.user.isNull()){
                LogUtils.e("isNeedLogin true");
                return true;
            }else {
                LogUtils.e("isNeedLogin false");
                return false;
            }
        } catch (Exception e) {

        }
        LogUtils.e("isNeedLogin true");
        return true;
    }

    public static void setNeedLoginListener(INeedLoginListener listener){
        needLoginListener = listener;
    }

    static void notifyNeedLogin(){
        // The listener is read inside run and copied to a local, so a listener set or cleared
        // after posting is the one used, and the null check and the call see the same value.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                INeedLoginListener listener = needLoginListener;
                if(listener != null ) {
                    listener.onNeedLogin(getContext());
                }
            }
        });
    }

    public static void startMQTTService(){
        launchMQTTService();
    }

    public static void restartMQTTService(){
        resetMQTTClient();
    }

    static void launchMQTTService(){
        try {
            // startService can throw, for example when the platform refuses a service start from
            // the background. The exception is printed, not rethrown.
            Intent mqttService = new Intent(getContext(), MQTTService.class);
            getContext().startService(mqttService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static void resetMQTTClient(){
        // Does nothing until the MQTT service has supplied a client helper.
        if(mqttClientHelper != null) {
            mqttClientHelper.resetMQTTClient();
        }
    }

    private static void registerLocationIfPushEnabled(){
        if(pushEnabled) {
            // The location fetch completes asynchronously, so setLocationTags can run before
            // cloudLocation is filled.
            instance.loadAppLocation();
        }
    }

    private static void subscribeProducts(){
        LogUtils.e("onGetUserAndProduct");
        subscribeProductTopics(getInstance().productIdList);//如果获取不到ProductIdList会在用户调用登陆后绑定
    }

    static void subscribeProductTopics(ArrayList <Integer> productIds){
        if(mqttClientHelper != null){
            // Does nothing without a client helper. The user id comes from getUserId, so it is 0
            // when nobody is logged in.
            mqttClientHelper.subscribeMQTT(productIds, getUserId());
        }
    }

    public static void logout(){
        LogUtils.e("userLogout");
        // In-memory data is cleared before the preferences are wiped. Without clearAll, getUser
        // would reload the cached user and undo the logout. The MQTT reset and the need-login
        // notice come last.
        CommonCache.cleanAll();
        clearUserData();
        SharedPreferencesUtils.clearAll(getContext());
        resetMQTTClient();
        notifyNeedLogin();
    }

    private static void clearUserData(){
        instance.user = null;
        instance.productList = null;
        instance.productIdList = null;
    }

    static void setUser(User user) {
        // Only sets the user in memory; saving it to preferences is up to the caller, as
        // setUserIdAndToken does.
        instance.user = user;
        registerLocationIfPushEnabled();
    }

    static void setProductList(ArrayList<Product> productList) {
        instance.productList =  productList;
    }

    static void setProductIdList(ArrayList<Integer> productIdList) {
        instance.productIdList =  productIdList;
        // Subscribes only for a logged-in user and a non-empty list. An empty list, or no user, is
        // stored without subscribing.
        if(instance.user != null && !instance.user.isNull() && instance.productIdList != null && instance.productIdList.size() > 0){
            subscribeProducts();
        }
    }

    public static ArrayList<Integer> getProductIdList() {
        // A fetch starts only for an empty list and a logged-in user. Its callbacks do nothing, so
        // this returns the list held at call time, possibly null.
        if(instance.productIdList == null || instance.productIdList.size() <= 0){
            if(instance.user != null && !instance.user.isNull()){
                fetchProductList();
            }
        }
        return instance.productIdList;
    }

    private static void fetchProductList() {
        // Both callbacks are empty, so this call itself changes no state here.
        getDeviceManager().getProductList(new ICallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> jsonResult) {}

            @Override
            public void onError(ErrorMessage error) {}
        });
    }

    public static ArrayList<Product> getProductList() {
        return instance.productList;
    }

    protected abstract void setRegistrationId(String registrationId);

    protected abstract void setCredentials(String appId, String appToken);

    protected abstract void setLocationTags(Set<String> tagSet);

    public static void registerDeviceLocation(Set<String> tagSet){
        // Ignored unless push was enabled through initPush.
        if(pushEnabled) {
            instance.setLocationTags(tagSet);
        }
    }

    protected abstract void loadAppLocation();

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getTag() {
        return tag;
    }

    public static String getDynamicDispenseIp() {
        DynamicHostConfig dynamicHostConfig = getDynamicHostConfig();
        // The dynamic host applies only when a config exists and reports itself enabled; otherwise
        // the fixed default dispatch host is used.
        if(dynamicHostConfig != null && dynamicHostConfig.isEnabled()){
            return dynamicHostConfig.getHost();
        }
        return getDispenseIp();
    }

    public static int getDynamicDispensePort() {
        DynamicHostConfig dynamicHostConfig = getDynamicHostConfig();
        // Follows the same rule as the host: the dynamic port applies only when the config is
        // enabled.
        if(dynamicHostConfig != null && dynamicHostConfig.isEnabled()){
            return dynamicHostConfig.getPort();
        }
        return getDispensePort();
    }

    public static String getMessagePermissionSuffix() {
        return messagePermissionSuffix;
    }

    public static String getMessageAction() {
        return messageAction;
    }

    public static void sendCloudMessage(CloudMessage cloudMessage){
        LogUtils.e("IotCloudSDK sendCloudMessage");
        // Copied to a local so the null check and the send use the same helper, even if another
        // thread replaces it.
        MQTTClientHelper clientHelper = IotCloudSDK.mqttClientHelper;
        if (clientHelper != null) {
            LogUtils.e("IotCloudSDK send direct");
            clientHelper.sendCloudMessage(cloudMessage);
        }else{
            LogUtils.e("IotCloudSDK send service");
            // Starts the service once without extras, then again with the message under the
            // "message" extra. If the helper is missing, the message reaches MQTT only through
            // that intent.
            startMQTTService();
            try {
                Intent mqttService = new Intent(getContext(), MQTTService.class);
                mqttService.putExtra("message", cloudMessage);
                getContext().startService(mqttService);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static MQTTClientHelper getMQTTClientHelper(){
        return mqttClientHelper;
    }

    static void setMQTTClientHelper(MQTTClientHelper clientHelper){
        // The helper must not be null. Only the listener set at this moment is attached; a later
        // setConnectionStatusListener does not reach an existing helper.
        IotCloudSDK.mqttClientHelper = clientHelper;
        IotCloudSDK.mqttClientHelper.onConnectionStatus(connectionStatusListener);
    }

    /**
     * 设置UserId和UserToken,获取Product
     * @param userId
     * @param userToken
     */
    public static void setUserIdAndToken(final int userId, final String userToken){
        try {
            // The user is set in memory first, which also triggers the location load when push is
            // on. It is then saved encrypted under "user", so loadUserCache can restore it later.
            // The product list request has empty callbacks, and any exception is printed.
            User user = new User(userId,userToken);
            IotCloudSDK.setUser(user);
            CryptoUtils crypto = CryptoUtils.getInstance(getContext());
            String hashDataU = SerializeUtils.object2String(user);
            EncryptData cryptText = crypto.aesEncrypt("user", hashDataU);
            SharedPreferencesUtils.save(getContext(), "user", cryptText);

            getDeviceManager().getProductList(new ICallback<List<Product>>() {
                @Override
                public void onSuccess(List<Product> jsonResult) {

                }

                @Override
                public void onError(ErrorMessage error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setConnectionStatusListener(IConnectionStatusListener listener){
        // Applied only when a client helper is next set through setMQTTClientHelper.
        connectionStatusListener = listener;
    }

    public interface OnErrorMessageListener {
        public void onTestErrorMessage(ErrorMessage message);
    }

    /**
     * 捕获异常并上传
     * @param e
     */
    public static void uploadException(Throwable e){
        // Does nothing before init, because the error reporter is created only there.
        if (sdkError == null){
            return ;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        String time;
        // Locked because the shared SimpleDateFormat must not be used by two threads at once.
        synchronized (dateFormat) {
            time = dateFormat.format(new Date());
        }
        // The report starts with "time:" and the timestamp, then the throwable's trace, followed
        // by the trace of each cause down the getCause chain.
        printWriter.append("time:" + time);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            LogUtils.e("错误 ","result = " + writer.toString());
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sdkError.uploadExceptionToServer(result);
    }

    //companyName start
    public static String getCompanyCloudName() {
        // These fixed names feed the static fields: tag and messageAction use the package name,
        // and messagePermissionSuffix uses the cloud name.
        return "IOTCLOUD";
    }

    public static String getCompanyPackageName() {
        return "com.iot.cloud.sdk";
    }

    public static String getDispenseIp() {
        // The fixed host and port are used only when no enabled dynamic host config exists.
        return "dispatch.iot.example";
    }

    public static int getDispensePort() {
        return  8990;
    }

    public static String getSdkVersion() {
        return "3.0.10";
    }

}
