/*
 * Keeps one process-wide registry that maps fixed string keys to optional integration objects,
 * fills it by reflection and then initializes whatever was found in a fixed order. initServiceImpl
 * tries to load each implementation class by its full name, creates an instance and stores it with
 * register; if a class is absent or fails, that is logged and its key stays empty. The typed
 * getters look those keys up and cast the result, returning null for anything not registered, and
 * initNoNeedPermissionService treats null as the signal to skip that service. So initServiceImpl,
 * or direct register calls, must run before initNoNeedPermissionService; otherwise every lookup is
 * null and nothing gets initialized.
 */
package com.meltatec.omgbase;

import android.app.Application;

import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.applovin.IApplovinService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.IShareService;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.omgbase.zendesk.IZendeskSupportService;

import java.util.HashMap;

public class OMProvider {

	/**
	 * Created lazily inside getInstance, which is the only place that assigns it.
	 */
	private static OMProvider instance;
	/**
	 * Guards only the creation of instance; reads and writes of the services map take no lock.
	 */
	private static final Object lock = new Object();
	/**
	 * The keys are plain strings repeated in each getter and in initServiceImpl, so a key spelled
	 * differently in one place is never found. Putting an existing key again replaces the stored
	 * object.
	 */
	private HashMap<String, Object> services = new HashMap<>();

	/**
	 * Private, so getInstance is the only way to obtain an object of this class.
	 */
	private OMProvider() {
	}

	/**
	 * Returns null for a key that was never registered or was removed.
	 */
	private Object getService(String serviceName) {
		return services.get(serviceName);
	}

	/**
	 * Every call takes the lock, even after creation. The first call creates the object and all
	 * later calls return that same one.
	 */
	public static OMProvider getInstance() {
		synchronized (lock){
			if (instance == null){
				instance = new OMProvider();
			}
			return instance;
		}
	}

	/**
	 * Each typed getter follows this pattern: a null result means the module was not registered.
	 * Because register accepts any Object, an object of another type stored under this key makes
	 * the cast throw ClassCastException here instead of at registration.
	 */
	public IAdjustService getAdjustService() {
		return (IAdjustService) getService("adjust_service");
	}

	public IAliService getAliService() {
		return (IAliService) getService("ali_service");
	}

	public IAliyunService getAliyunService() {
		return (IAliyunService) getService("aliyun_service");
	}

	/**
	 * The key "analytic_service" must stay identical to the one passed to register in
	 * initServiceImpl.
	 */
	public IAnalyticsService getAnalyticsService() {
		return (IAnalyticsService) getService("analytic_service");
	}

	public IApplovinService getApplovinService() {
		return (IApplovinService) getService("applovin_service");
	}

	public IDmpService getDmpService() {
		return (IDmpService) getService("dmp_service");
	}

	public IFacebookService getFacebookService() {
		return (IFacebookService) getService("facebook_service");
	}

	public IFirebaseService getFirebaseService() {
		return (IFirebaseService) getService("firebase_service");
	}

	public IGoogleService getGoogleService() {
		return (IGoogleService) getService("google_service");
	}

	public IHioService getHioService() {
		return (IHioService) getService("hio_service");
	}

	/**
	 * The key "irconsource_service" is spelled the same way here and in initServiceImpl's register
	 * call, so the two must be changed together.
	 */
	public IIronSourceService getIronSourceService(){
		return (IIronSourceService) getService("irconsource_service");
	}

	public IJiguangService getJiguangService() {
		return (IJiguangService) getService("jiguang_service");
	}

	public ILineService getLineService() {
		return (ILineService) getService("line_service");
	}

	public IShareService getShareService(){
		return (IShareService) getService("share_service");
	}

	public IThinkingDataService getThinkingDataService() {
		return (IThinkingDataService) getService("thinking_data_service");
	}

	public IToutiaoService getToutiaoService() {
		return (IToutiaoService) getService("toutiao_service");
	}

	public ITrackingioService getTrackingioService() {
		return (ITrackingioService) getService("trackingio_service");
	}

	public ITwitterService getTwitterService() {
		return (ITwitterService) getService("twitter_service");
	}

	public IUpgradeService getUpgradeService() {
		return (IUpgradeService) getService("upgrade_service");
	}

	public IWxService getWxService() {
		return (IWxService) getService("wx_service");
	}

	public IZendeskSupportService getZendeskSupportService() {
		return (IZendeskSupportService) getService("zendesk_service");
	}

	/**
	 * Walks the services in a fixed order and calls init on each one that is registered, then the
	 * permission-related and remaining calls. Modules missing from the build are skipped silently
	 * because their getters return null.
	 */
	public void initNoNeedPermissionService(Application application, boolean debug) {
		// Each service is looked up twice, once for the null check and once for the call.
		if (getGoogleService() != null) {
			getGoogleService().init(application, debug);
		}
		if (getTwitterService() != null) {
			getTwitterService().init(application, debug);
		}
		if (getLineService() != null) {
			getLineService().init(application, debug);
		}
		if (getFacebookService() != null) {
			getFacebookService().init(application, debug);
		}
		if (getFirebaseService() != null) {
			getFirebaseService().init(application, debug);
		}
		// Adjust's init runs here, before its initNeedPermission call further down in the same
		// method.
		if (getAdjustService() != null) {
			getAdjustService().init(application, debug);
		}
		if (getAliService() != null) {
			getAliService().init(application, debug);
		}
		if (getAliyunService() != null) {
			getAliyunService().init(application, debug);
		}
		if (getJiguangService() != null){
			getJiguangService().init(application, debug);
		}
		if (getDmpService() != null) {
			getDmpService().init(application, debug);
		}
		if (getIronSourceService() != null){
			getIronSourceService().init(application, debug);
		}
		//analytics
		if (getAnalyticsService() != null){
			getAnalyticsService().init(application, debug);
		}
		//applovin
		if (getApplovinService() != null){
			getApplovinService().init(application, debug);
		}
		//zendesk
		if (getZendeskSupportService() != null){
			getZendeskSupportService().init(application, debug);
		}
		if (getThinkingDataService() != null){
			getThinkingDataService().init(application, debug);
		}
		if (getHioService() != null){
			getHioService().init(application, debug);
		}
		if (getToutiaoService() != null){
			getToutiaoService().init(application, debug);
		}
		if (getDmpService() != null){
			getDmpService().init(application, debug);
		}
		//需要权限的初始化
		if (getAdjustService() != null) {
			// Whichever Adjust implementation won registration in initServiceImpl receives this
			// call.
			getAdjustService().initNeedPermission(application, debug);
		}
		if (getTrackingioService() != null){
			getTrackingioService().initNeedPermission(application, debug);
		}
		// Upgrade, share and wx are initialized last, after the permission-related calls.
		if (getUpgradeService() != null) {
			getUpgradeService().init(application, debug);
		}
		//分享
		if (getShareService() != null) {
			getShareService().init(application, debug);
		}
		//wx_sdk初始化
		if (getWxService() != null){
			getWxService().init(application,debug);
		}
	}

	/**
	 * Registration runs one independent try block per module, so one failure never stops the
	 * following ones.
	 */
	public void initServiceImpl(Application application, boolean debug) {
		try {
			// Class.forName loads the class by name and newInstance calls its no-argument
			// constructor. The cast then checks that the object implements the expected interface.
			IGoogleService googleService = (IGoogleService) Class.forName("com.meltatec.omggoogle.GoogleServiceImpl").newInstance();
			// getInstance() returns the same single object as this, so the service lands in the
			// map that the getters read.
			OMProvider.getInstance().register("google_service", googleService);
			OMLog.log("google service register success");
		} catch (Exception e) {
			OMLog.error("google service register fail");
		}
		try {
			ITwitterService twitterService = (ITwitterService) Class.forName("com.meltatec.omgtwitter.TwitterServiceImpl").newInstance();
			OMProvider.getInstance().register("twitter_service", twitterService);
			OMLog.log("twitter service register success");
		} catch (Exception e) {
			OMLog.error("twitter service register fail");
		}
		try {
			ILineService lineService = (ILineService) Class.forName("com.meltatec.omgline.LineServiceImpl").newInstance();
			OMProvider.getInstance().register("line_service", lineService);
			OMLog.log("line service register success");
		} catch (Exception e) {
			OMLog.error("line service register fail");
		}
		try {
			IWxService weixinService = (IWxService) Class.forName("com.meltatec.omgwx.WxServiceImpl").newInstance();
			OMProvider.getInstance().register("wx_service", weixinService);
			OMLog.log("wx service register success");
		} catch (Exception e) {
			OMLog.error("wx service register fail");
		}
		try {
			IAliService aliService = (IAliService) Class.forName("com.meltatec.omgalipay.AliServiceImpl").newInstance();
			OMProvider.getInstance().register("ali_service", aliService);
			OMLog.log("ali service register success");
		} catch (Exception e) {
			OMLog.error("ali service register fail");
		}
		try {
			IFirebaseService firebaseService = (IFirebaseService) Class.forName("com.meltatec.omgfirebase.FirebaseServiceImpl").newInstance();
			OMProvider.getInstance().register("firebase_service", firebaseService);
			OMLog.log("firebase service register success");
		} catch (Exception e) {
			OMLog.error("firebase service register fail");
		}
		try {
			// The overseas Adjust implementation is registered first so the block below can
			// replace it.
			IAdjustService adjustService = (IAdjustService) Class.forName("com.meltatec.omgadjust.AdjustServiceImpl").newInstance();
			OMProvider.getInstance().register("adjust_service", adjustService);
			OMLog.log("adjust analytics service register success");
		} catch (Exception e) {
			OMLog.error("adjust analytics service register fail");
		}
		//国内版本的adjust，存在时替换上面注册的adjust
		try {
			// Same key as above, and put replaces the value, so this implementation wins when both
			// classes exist. If only the first exists, it stays registered and the failure below
			// is just logged. If only this one exists, the first block logs a failure and this
			// object is used.
			IAdjustService adjustService = (IAdjustService) Class.forName("com.meltatec.omgcnadjust.AdjustServiceImpl").newInstance();
			OMProvider.getInstance().register("adjust_service", adjustService);
			OMLog.log("adjust cn analytics service register success");
		} catch (Exception e) {
			OMLog.error("adjust cn analytics service register fail");
		}
		try {
			IFacebookService facebookService = (IFacebookService) Class.forName("com.meltatec.omgfacebook.FacebookServiceImpl").newInstance();
			OMProvider.getInstance().register("facebook_service", facebookService);
			OMLog.log("facebook service register success");
		} catch (Exception e) {
			OMLog.error("facebook service register fail");
		}
		try {
			IAliyunService aliyunService = (IAliyunService) Class.forName("com.meltatec.omgaliyun.AliyunServiceServiceImpl").newInstance();
			OMProvider.getInstance().register("aliyun_service", aliyunService);
			OMLog.log("aliyun service register success");
		} catch (Exception e) {
			OMLog.error("aliyun service register fail");
		}
		try {
			IJiguangService jiguangService = (IJiguangService) Class.forName("com.meltatec.omgjiguang.JiguangServiceImpl").newInstance();
			OMProvider.getInstance().register("jiguang_service", jiguangService);
			OMLog.log("jiguang service register success");
		} catch (Exception e) {
			OMLog.error("jiguang service register fail");
		}
		try {
			IHioService hioService = (IHioService) Class.forName("com.meltatec.omghio.HioServiceImpl").newInstance();
			OMProvider.getInstance().register("hio_service", hioService);
			OMLog.log("hio service register success");
		} catch (Exception e) {
			OMLog.error("hio service register fail");
		}
		try {
			// getDmpService reads this "dmp_service" entry.
			IDmpService dmpService = (IDmpService) Class.forName("com.meltatec.omgdmp.DmpServiceImpl").newInstance();
			OMProvider.getInstance().register("dmp_service", dmpService);
			OMLog.log("dmp service register success");
		} catch (Exception e) {
			OMLog.error("dmp service register fail");
		}
		try {
			IToutiaoService toutiaoService = (IToutiaoService) Class.forName("com.meltatec.omgtoutiao.ToutiaoServiceImpl").newInstance();
			OMProvider.getInstance().register("toutiao_service", toutiaoService);
			OMLog.log("toutiao service register success");
		} catch (Exception e) {
			OMLog.error("toutiao service register fail");
		}
		try {
			IIronSourceService ironSourceService = (IIronSourceService) Class.forName("com.meltatec.omgironsource.IronSourceServiceImpl").newInstance();
			// This key must match the string in getIronSourceService.
			OMProvider.getInstance().register("irconsource_service",ironSourceService);
			OMLog.log("ironsource service register success");
		} catch (Exception e) {
			OMLog.error("ironsource service register fail");
		}
		try {
			IAnalyticsService analyticsService = (IAnalyticsService) Class.forName("com.meltatec.omganalytics.AnalyticsServiceImpl").newInstance();
			OMProvider.getInstance().register("analytic_service",analyticsService);
			OMLog.log("analytics service register success");
		} catch (Exception e){
			OMLog.error("analytics service register fail");
		}
		try {
			// TrackingIo receives only initNeedPermission in initNoNeedPermissionService, never
			// init.
			ITrackingioService trackingioService = (ITrackingioService)Class.forName("com.meltatec.omgtrackingio.TrackingIoServiceImpl").newInstance();
			OMProvider.getInstance().register("trackingio_service",trackingioService);
			OMLog.log("trackingio service register success");
		} catch (Exception e){
			OMLog.error("trackingio service register fail");
		}
		try {
			IApplovinService applovinService = (IApplovinService) Class.forName("com.meltatec.omgapplovin.ApplovinServiceImpl").newInstance();
			OMProvider.getInstance().register("applovin_service",applovinService);
			OMLog.log("applovin service register success");
		} catch (Exception e) {
			OMLog.error("applovin service register fail");
		}
		//zendesk
		try {
			// The class name here is written out literally and must match the module's class
			// exactly, or registration fails and only an error is logged.
			IZendeskSupportService zendeskSupportService = (IZendeskSupportService) Class.forName("com.meltatec.omgzendesk.ZendeskSupportServiceServiceImpl").newInstance();
			OMProvider.getInstance().register("zendesk_service",zendeskSupportService);
			OMLog.log("zendesk service register success");
		} catch (Exception e) {
			OMLog.error("zendesk service register fail");
		}
		//thinking data
		try {
			IThinkingDataService thinkingDataService = (IThinkingDataService) Class.forName("com.meltatec.omgthinkingdata.ThinkingDataServiceImpl").newInstance();
			OMProvider.getInstance().register("thinking_data_service",thinkingDataService);
			OMLog.log("thinking data service register success");
		} catch (Exception e) {
			OMLog.error("thinking data service register fail");
		}
		try {
			IUpgradeService upgradeService = (IUpgradeService) Class.forName("com.meltatec.omgupgrade.UpgradeServiceImpl").newInstance();
			OMProvider.getInstance().register("upgrade_service",upgradeService);
			OMLog.log("upgrade service register success");
		} catch (Exception e) {
			OMLog.error("upgrade service register fail");
		}
		//share
		try {
			// Unlike the others, this implementation is looked up under the base package itself,
			// not a separate module package.
			IShareService shareService = (IShareService) Class.forName("com.meltatec.omgbase.share.SharePlatformServiceImpl").newInstance();
			OMProvider.getInstance().register("share_service",shareService);
			OMLog.log("share service register success");
		} catch (Exception e) {
			OMLog.error("share service register fail");
		}
	}

	/**
	 * Replaces any object already stored under the same name. No type check happens here; a
	 * mismatch shows up only when the matching getter casts.
	 */
	public void register(String serviceName, Object service) {
		services.put(serviceName, service);
	}

	/**
	 * Afterwards the matching getter returns null and initNoNeedPermissionService skips that
	 * service. Removing an unknown name changes nothing.
	 */
	public void remove(String serviceName) {
		services.remove(serviceName);
	}
}
