/*
 * Process-wide application object that owns shared services for the rest of the app. onCreate
 * publishes the instance through a static field, builds the session helper and the app-config
 * manager, runs the config database upgrade check and registers icon fonts with Iconify. Every
 * other data manager is created lazily by its getter on first call, always with the application
 * context, and then kept for the life of the process. Network calls go through one lazily created
 * Volley queue, and requests are tagged so that groups of them can later be cancelled together.
 */
package net.dortato.zainmalonga.nokinoki.app_config;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.EntypoModule;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.joanzapata.iconify.fonts.MeteoconsModule;
import com.joanzapata.iconify.fonts.SimpleLineIconsModule;
import com.joanzapata.iconify.fonts.TypiconsModule;
import com.joanzapata.iconify.fonts.WeathericonsModule;

import net.dortato.zainmalonga.nokinoki.helpers.SessionHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.AdCategoryEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.AdEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.AppConfigEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.BusinessCategoryEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.CablePlanEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.CompanyEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.DiscountEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.DisplayFormatEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.FeedEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.FileEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.LocationEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.OrderEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.OrderProductItemEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.PhotoEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.ProductCategoryEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.ProductEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.RoleEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.StaticTextEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SupplierEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SupplierOrderEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.TransactionEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.NotificationEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.PaidCableBillEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.PaidUtilityBillEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.ShoppingCartEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.SupplierInCartEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.WishListEM;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class AppDelegate extends MultiDexApplication {
	/**
	 * Simple class name, used as the tag for requests added without one, so
	 * cancelPendingRequests(TAG) cancels all of them.
	 */
	public static final String TAG = AppDelegate.class.getSimpleName();
	private SessionHelper sessionHelper;
	private RequestQueue mRequestQueue;
	/**
	 * Null until onCreate runs; set to the instance the platform creates and never cleared.
	 */
	private static AppDelegate mInstance;
	/**
	 * This field and sessionHelper are created eagerly in onCreate; every other manager field
	 * stays null until its getter first runs.
	 */
	private AppConfigEM appConfigEM;
	private LocationEM locationEM;
	private RoleEM roleEM;
	private StaticTextEM staticTextEM;

	private PhotoEM photoEM;
	private FileEM fileEM;
	private OrderEM orderEM;
	private TransactionEM transactionEM;
	private DiscountEM discountEM;
	private ShoppingCartEM shoppingCartEM;
	private SupplierInCartEM supplierInCartEM;
	private WishListEM wishListEM;
	private NotificationEM notificationEM;
	private ProductCategoryEM productCategoryEM;
	private ProductEM productEM;
	private AdCategoryEM adCategoryEM;
	private AdEM adEM;
	private DisplayFormatEM displayFormatEM;
	private BusinessCategoryEM businessCategoryEM;
	private CompanyEM companyEM;
	private FeedEM feedEM;
	private CablePlanEM cablePlanEM;
	private PaidCableBillEM paidCableBillEM;
	private PaidUtilityBillEM paidUtilityBillEM;
	private SupplierOrderEM supplierOrderEM;
	private OrderProductItemEM orderProductItemEM;
	private SupplierEM supplierEM;

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first, so getInstance already returns this object while the remaining setup
		// steps run.
		mInstance = this;

		// The application context is used rather than an activity's, so these long-lived objects
		// hold no reference to any screen.
		sessionHelper = new SessionHelper(getApplicationContext());
		appConfigEM = new AppConfigEM(getApplicationContext());
		// Runs on every process start, and the call is made before any activity exists, because
		// the platform calls Application.onCreate before creating activities.
		appConfigEM.checkDBForPossibleUpgrade();

		// Each with() adds one font to Iconify so that its icon names resolve in text. The
		// Ionicons module here is the library's own class from the iconify fonts package, not the
		// one in views_custom.
		Iconify.with(new FontAwesomeModule())
				.with(new IoniconsModule())
				.with(new EntypoModule())
				.with(new TypiconsModule())
				.with(new MaterialModule())
				.with(new MaterialCommunityModule())
				.with(new MeteoconsModule())
				.with(new WeathericonsModule())
				.with(new SimpleLineIconsModule());

	}


	/**
	 * Returns null if called before onCreate, for example from a content provider's onCreate,
	 * which the platform runs earlier.
	 */
	public static synchronized AppDelegate getInstance() {
		return mInstance;
	}

	public SessionHelper getSessionHelper() {
		// onCreate already built it, so this fallback only matters for calls made before onCreate.
		if (sessionHelper == null) sessionHelper = new SessionHelper(getApplicationContext());
		return sessionHelper;
	}

	public AppConfig getAppConfig() {
		// The configuration row is looked up by the fixed key "prod"; what is returned when no
		// such row exists depends on findItem.
		return getAppConfigEM().findItem("prod");
	}

	public AppConfigEM getAppConfigEM() {
		if (appConfigEM == null) appConfigEM = new AppConfigEM(getApplicationContext());
		return appConfigEM;
	}

	public LocationEM getLocationEM() {
		// Each manager getter follows the same pattern: it creates the manager on first call with
		// the application context, then returns that one instance, so all callers share it.
		if (locationEM == null) locationEM = new LocationEM(getApplicationContext());
		return locationEM;
	}

	public RoleEM getRoleEM() {
		if (roleEM == null) roleEM = new RoleEM(getApplicationContext());
		return roleEM;
	}

	public StaticTextEM getStaticTextEM() {
		if (staticTextEM == null) staticTextEM = new StaticTextEM(getApplicationContext());
		return staticTextEM;
	}

	public PhotoEM getPhotoEM() {
		if (photoEM == null) photoEM = new PhotoEM(getApplicationContext());
		return photoEM;
	}

	public FileEM getFileEM() {
		if (fileEM == null) fileEM = new FileEM(getApplicationContext());
		return fileEM;
	}

	public OrderEM getOrderEM() {
		if (orderEM == null) orderEM = new OrderEM(getApplicationContext());
		return orderEM;
	}

	public TransactionEM getTransactionEM() {
		if (transactionEM == null) transactionEM = new TransactionEM(getApplicationContext());
		return transactionEM;
	}

	public DiscountEM getDiscountEM() {
		if (discountEM == null) discountEM = new DiscountEM(getApplicationContext());
		return discountEM;
	}

	public ShoppingCartEM getShoppingCartEM() {
		if (shoppingCartEM == null) shoppingCartEM = new ShoppingCartEM(getApplicationContext());
		return shoppingCartEM;
	}

	public SupplierInCartEM getSupplierInCartEM() {
		if (supplierInCartEM == null) supplierInCartEM = new SupplierInCartEM(getApplicationContext());
		return supplierInCartEM;
	}

	public WishListEM getWishListEM() {
		if (wishListEM == null) wishListEM = new WishListEM(getApplicationContext());
		return wishListEM;
	}
	public NotificationEM getNotificationEM() {
		if (notificationEM == null) notificationEM = new NotificationEM(getApplicationContext());
		return notificationEM;
	}

	public ProductCategoryEM getProductCategoryEM(){
		if(productCategoryEM==null)productCategoryEM=new ProductCategoryEM(getApplicationContext());
		return  productCategoryEM;

	}
	public ProductEM getProductEM() {
		if(productEM==null)productEM=new ProductEM(getApplicationContext());
		return  productEM;
	}

	public AdCategoryEM getAdCategoryEM() {
		if(adCategoryEM==null)adCategoryEM = new AdCategoryEM(getApplicationContext());
		return adCategoryEM;
	}

	public AdEM getAdEM() {
		if(adEM==null)  adEM= new AdEM(getApplicationContext());
		return adEM;
	}

	public DisplayFormatEM getDisplayFormatEM() {
		if(displayFormatEM==null)  displayFormatEM=new DisplayFormatEM(getApplicationContext());
		return displayFormatEM;
	}

	public BusinessCategoryEM getBusinessCategoryEM() {
		if(businessCategoryEM==null) businessCategoryEM=new BusinessCategoryEM(getApplicationContext());
		return businessCategoryEM;
	}

	public CompanyEM getCompanyEM() {
		if(companyEM==null)companyEM=new CompanyEM(getApplicationContext());
		return companyEM;
	}

	public FeedEM getFeedEM() {
		if(feedEM==null)feedEM=new FeedEM(getApplicationContext());
		return  feedEM;
	}

	public CablePlanEM getCablePlanEM() {
		if(cablePlanEM==null)  cablePlanEM=new CablePlanEM(getApplicationContext());
		return cablePlanEM;
	}

	public PaidCableBillEM getPaidCableBillEM(){
		if(paidCableBillEM==null)paidCableBillEM=new PaidCableBillEM(getApplicationContext());
		return paidCableBillEM;
	}

	public PaidUtilityBillEM getPaidUtilityBillEM(){
		if(paidUtilityBillEM==null)paidUtilityBillEM=new PaidUtilityBillEM(getApplicationContext());
		return paidUtilityBillEM;
	}

	public SupplierOrderEM getSupplierOrderEM() {
		if(supplierOrderEM==null)supplierOrderEM=new SupplierOrderEM(getApplicationContext());
		return supplierOrderEM;
	}

	public OrderProductItemEM getOrderProductItemEM() {
		if(orderProductItemEM==null)orderProductItemEM=new OrderProductItemEM(getApplicationContext());
		return orderProductItemEM;
	}
	public SupplierEM getSupplierEM() {
		if(supplierEM==null)supplierEM=new SupplierEM(getApplicationContext());
		return supplierEM;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on first use. Volley.newRequestQueue also starts the queue's dispatcher
			// threads, so none run until something asks for the queue.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		// Adding goes through getRequestQueue, so the first request also creates the queue.
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Always tagged with TAG, so these requests are cancelled together with untagged ones from
		// the other overload.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// With no queue yet, nothing has been added, so there is nothing to cancel and the queue
		// is not created just for this.
		if (mRequestQueue != null) {
			// Volley matches tags by reference, so pass the same object that was used when adding;
			// the TAG constant qualifies.
			mRequestQueue.cancelAll(tag);
		}
	}

}
