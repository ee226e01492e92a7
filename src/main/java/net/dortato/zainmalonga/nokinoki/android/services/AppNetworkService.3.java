package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AdCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AdJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AppConfigJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.BusinessCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CablePlanJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CompanyJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.DiscountJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.DisplayFormatJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.FeedJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.FileJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.LocationJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.PhotoJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.RoleJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.StaticTextJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.SupplierJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;
import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.File;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;
import net.dortato.zainmalonga.nokinoki.models.model_classes.StaticText;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the two data requests and reports each result by a completion broadcast tagged with the
 * request's intent name. The result codes are 0 for success, 1 when the server answers with status
 * false, 2 for unparseable JSON and 3 for a network failure.
 */
public class AppNetworkService extends Service {

    /**
     * Both constants serve as the broadcast action and as the request queue tag, so each of the
     * two requests can be told apart by its suffix.
     */
    public static final String BROADCAST_INTENT_FIRST_LAUNCH = AppNetworkService.TAG + "_first_launch";
    public static final String BROADCAST_INTENT_DATA_SYNC = AppNetworkService.TAG + "_data_sync";
    /**
     * These fields are shared by both requests and are written just before each broadcast is sent.
     */
    private int resultCode;
    /**
     * This keeps its previous value when a successful response carries no "message" key.
     */
    private String resultMessage;

    /**
     * Fetches the app configurations (roles, static text, product categories, etc.) from the web service
     * for the first time the user launches the app
     */
    private void firstLaunch() {
        // The same tag is given to the request queue and to the completion broadcast, so receivers
        // match on this value.
        final String requestTag = AppNetworkService.BROADCAST_INTENT_FIRST_LAUNCH;


        // build request
        String url = "https://api.example/api/first-launch";
        // Volley runs this listener for any 2xx response; a body that is not valid JSON lands in
        // the catch block below.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    // A missing "response" object or "status" field throws here, which turns the
                    // whole reply into result code 2 with no records stored.
                    JSONObject responseJsonObject = mainJsonObject.getJSONObject("response");
                    boolean status = responseJsonObject.getBoolean("status");
                    if (status) {
                        // Each block below refreshes one store only when its key is present and
                        // not JSON null. An absent key leaves that store's records untouched
                        // rather than emptying it.
                        resultCode = 0;
                        
                        // App Configuration
                        if (!responseJsonObject.isNull("app_config")) {
                            AppConfig appConfig = new AppConfigJsonParser().parseJsonObject(responseJsonObject.getJSONObject("app_config"));
                            // app_config is a single object, not an array, so it goes through
                            // parseJsonObject.
                            AppDelegate.getInstance().getAppConfigEM().refreshRecords(appConfig);
                        }
                        // Locations
                        if (!responseJsonObject.isNull("locations")) {
                            List<Location> locationList = new LocationJsonParser().parseJsonArray(responseJsonObject.getJSONArray("locations"));
                            AppDelegate.getInstance().getLocationEM().refreshRecords(locationList);
                        }
                        // Roles
                        if (!responseJsonObject.isNull("roles")) {
                            List<Role> roleList = new RoleJsonParser().parseJsonArray(responseJsonObject.getJSONArray("roles"));
                            AppDelegate.getInstance().getRoleEM().refreshRecords(roleList);
                        }
                        // Static text
                        if (!responseJsonObject.isNull("static_text")) {
                            List<StaticText> staticTextList = new StaticTextJsonParser().parseJsonArray(responseJsonObject.getJSONArray("static_text"));
                            AppDelegate.getInstance().getStaticTextEM().refreshRecords(staticTextList);
                        }
                        // Discounts
                        if (!responseJsonObject.isNull("discounts")) {
                            List<Discount> discountList = new DiscountJsonParser().parseJsonArray(responseJsonObject.getJSONArray("discounts"));
                            AppDelegate.getInstance().getDiscountEM().refreshRecords(discountList);
                        }
                        // Photos
                        if (!responseJsonObject.isNull("photos")) {
                            List<Photo> photoList = new PhotoJsonParser().parseJsonArray(responseJsonObject.getJSONArray("photos"));
                            AppDelegate.getInstance().getPhotoEM().refreshRecords(photoList);
                        }
                        // Files
                        if (!responseJsonObject.isNull("files")) {
                            List<File> fileList = new FileJsonParser().parseJsonArray(responseJsonObject.getJSONArray("files"));
                            AppDelegate.getInstance().getFileEM().refreshRecords(fileList);
                        }
                        // Product categories
                        if (!responseJsonObject.isNull("product_categories")) {
                            List<ProductCategory> productCategoryList = new ProductCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_categories"));
                            AppDelegate.getInstance().getProductCategoryEM().refreshRecords(productCategoryList);
                        }
                        // Products
                        if (!responseJsonObject.isNull("products")) {
                            List<Product> productList = new ProductJsonParser().parseJsonArray(responseJsonObject.getJSONArray("products"));
                            AppDelegate.getInstance().getProductEM().refreshRecords(productList);
                        }
                        // Cable plans
                        if (!responseJsonObject.isNull("cable_plans")) {
                            List<CablePlan> cablePlanList = new CablePlanJsonParser().parseJsonArray(responseJsonObject.getJSONArray("cable_plans"));
                            AppDelegate.getInstance().getCablePlanEM().refreshRecords(cablePlanList);
                        }
                        // Ad categories
                        if (!responseJsonObject.isNull("ad_categories")) {
                            List<AdCategory> adCategoryList = new AdCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ad_categories"));
                            AppDelegate.getInstance().getAdCategoryEM().refreshRecords(adCategoryList);
                        }
                        // Ads
                        if (!responseJsonObject.isNull("ads")) {
                            List<Ad> adList = new AdJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ads"));
                            AppDelegate.getInstance().getAdEM().refreshRecords(adList);
                        }
                        // Business categories
                        if (!responseJsonObject.isNull("business_categories")) {
                            List<BusinessCategory> businessCategoryList = new BusinessCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("business_categories"));
                            AppDelegate.getInstance().getBusinessCategoryEM().refreshRecords(businessCategoryList);
                        }
                        // Display formats
                        if (!responseJsonObject.isNull("display_formats")) {
                            List<DisplayFormat> displayFormatList = new DisplayFormatJsonParser().parseJsonArray(responseJsonObject.getJSONArray("display_formats"));
                            AppDelegate.getInstance().getDisplayFormatEM().refreshRecords(displayFormatList);
                        }
                        // Companies
                        if (!responseJsonObject.isNull("companies")) {
                            List<Company> companyList = new CompanyJsonParser().parseJsonArray(responseJsonObject.getJSONArray("companies"));
                            AppDelegate.getInstance().getCompanyEM().refreshRecords(companyList);
                        }
                        // Suppliers
                        if (!responseJsonObject.isNull("suppliers")) {
                            List<Supplier> supplierList = new SupplierJsonParser().parseJsonArray(responseJsonObject.getJSONArray("suppliers"));
                            AppDelegate.getInstance().getSupplierEM().refreshRecords(supplierList);
                        }
                        // Feeds
                        if (!responseJsonObject.isNull("feeds")) {
                            List<Feed> feeds = new FeedJsonParser().parseJsonArray(responseJsonObject.getJSONArray("feeds"));
                            AppDelegate.getInstance().getFeedEM().refreshRecords(feeds);
                        }
                        // Open session if a user is returned
                        if (!responseJsonObject.isNull("user")) {
                            // The session is opened before the user's orders and transactions are
                            // stored, and those lists come from the parsed user, not from separate
                            // keys.
                            User user = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            // User orders
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            // User transactions
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        // Product orders
                        if (!responseJsonObject.isNull("product_orders")) {
                            // Product orders are read from their own top-level key, independent of
                            // whether a user was returned.
                            List<OrderProductItem> orderProductItems = new OrderProductItemJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_orders"));
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItems);
                        }
                    } else {
                        // With status false no store is touched; only the message, if any, is
                        // passed on.
                        resultCode = 1;
                    }
                    // The message is read for both success and failure, so a server message can
                    // accompany result code 0.
                    if (!responseJsonObject.isNull("message")) {
                        resultMessage = responseJsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    // A parse error partway through leaves the stores already refreshed above in
                    // their new state and skips the rest, while the code becomes 2.
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send completion broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // send completion broadcast
                resultCode = 3;
                // This localized text replaces any earlier message. Volley also reports non-2xx
                // HTTP statuses through this path, not just connection failures.
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // First launch posts no form parameters, so the request carries no token.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added beyond Volley's defaults.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The initial timeout is 0 ms, while the retry count and backoff multiplier stay at
        // Volley's defaults.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add request to queue
        AppDelegate.getInstance().addToRequestQueue(loginRequest, requestTag);
    }


    /**
     * Fetches the latest app configurations (roles, static text, product categories, etc.) from the web service
     */
    private void syncAppData() {


        // The sync result goes out under its own action, separate from first launch, so listeners
        // of one do not receive the other.
        final String requestTag = AppNetworkService.BROADCAST_INTENT_DATA_SYNC;


        // build request
        String url = "https://api.example/api/sync";
        // The parsing below matches first launch key for key, so a new key added to one must also
        // be added to the other for both paths to store it.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject responseJsonObject = mainJsonObject.getJSONObject("response");
                    // A missing "status" throws, which gives result code 2 and stores nothing.
                    boolean status = responseJsonObject.getBoolean("status");
                    if (status) {
                        // Stores are refreshed in the order shown, and any store whose key is
                        // absent or null keeps its current records.
                        resultCode = 0;

                        // App Configuration
                        if (!responseJsonObject.isNull("app_config")) {
                            AppConfig appConfig = new AppConfigJsonParser().parseJsonObject(responseJsonObject.getJSONObject("app_config"));
                            AppDelegate.getInstance().getAppConfigEM().refreshRecords(appConfig);
                        }
                        // Locations
                        if (!responseJsonObject.isNull("locations")) {
                            List<Location> locationList = new LocationJsonParser().parseJsonArray(responseJsonObject.getJSONArray("locations"));
                            AppDelegate.getInstance().getLocationEM().refreshRecords(locationList);
                        }
                        // Roles
                        if (!responseJsonObject.isNull("roles")) {
                            List<Role> roleList = new RoleJsonParser().parseJsonArray(responseJsonObject.getJSONArray("roles"));
                            AppDelegate.getInstance().getRoleEM().refreshRecords(roleList);
                        }
                        // Static text
                        if (!responseJsonObject.isNull("static_text")) {
                            List<StaticText> staticTextList = new StaticTextJsonParser().parseJsonArray(responseJsonObject.getJSONArray("static_text"));
                            AppDelegate.getInstance().getStaticTextEM().refreshRecords(staticTextList);
                        }
                        // Discounts
                        if (!responseJsonObject.isNull("discounts")) {
                            List<Discount> discountList = new DiscountJsonParser().parseJsonArray(responseJsonObject.getJSONArray("discounts"));
                            AppDelegate.getInstance().getDiscountEM().refreshRecords(discountList);
                        }
                        // Photos
                        if (!responseJsonObject.isNull("photos")) {
                            List<Photo> photoList = new PhotoJsonParser().parseJsonArray(responseJsonObject.getJSONArray("photos"));
                            AppDelegate.getInstance().getPhotoEM().refreshRecords(photoList);
                        }
                        // Files
                        if (!responseJsonObject.isNull("files")) {
                            List<File> fileList = new FileJsonParser().parseJsonArray(responseJsonObject.getJSONArray("files"));
                            AppDelegate.getInstance().getFileEM().refreshRecords(fileList);
                        }
                        // Product categories
                        if (!responseJsonObject.isNull("product_categories")) {
                            List<ProductCategory> productCategoryList = new ProductCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_categories"));
                            AppDelegate.getInstance().getProductCategoryEM().refreshRecords(productCategoryList);
                        }
                        // Products
                        if (!responseJsonObject.isNull("products")) {
                            List<Product> productList = new ProductJsonParser().parseJsonArray(responseJsonObject.getJSONArray("products"));
                            AppDelegate.getInstance().getProductEM().refreshRecords(productList);
                        }
                        // Cable plans
                        if (!responseJsonObject.isNull("cable_plans")) {
                            List<CablePlan> cablePlanList = new CablePlanJsonParser().parseJsonArray(responseJsonObject.getJSONArray("cable_plans"));
                            AppDelegate.getInstance().getCablePlanEM().refreshRecords(cablePlanList);
                        }
                        // Ad categories
                        if (!responseJsonObject.isNull("ad_categories")) {
                            List<AdCategory> adCategoryList = new AdCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ad_categories"));
                            AppDelegate.getInstance().getAdCategoryEM().refreshRecords(adCategoryList);
                        }
                        // Ads
                        if (!responseJsonObject.isNull("ads")) {
                            List<Ad> adList = new AdJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ads"));
                            AppDelegate.getInstance().getAdEM().refreshRecords(adList);
                        }
                        // Business categories
                        if (!responseJsonObject.isNull("business_categories")) {
                            List<BusinessCategory> businessCategoryList = new BusinessCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("business_categories"));
                            AppDelegate.getInstance().getBusinessCategoryEM().refreshRecords(businessCategoryList);
                        }
                        // Display formats
                        if (!responseJsonObject.isNull("display_formats")) {
                            List<DisplayFormat> displayFormatList = new DisplayFormatJsonParser().parseJsonArray(responseJsonObject.getJSONArray("display_formats"));
                            AppDelegate.getInstance().getDisplayFormatEM().refreshRecords(displayFormatList);
                        }
                        // Companies
                        if (!responseJsonObject.isNull("companies")) {
                            List<Company> companyList = new CompanyJsonParser().parseJsonArray(responseJsonObject.getJSONArray("companies"));
                            AppDelegate.getInstance().getCompanyEM().refreshRecords(companyList);
                        }
                        // Suppliers
                        if (!responseJsonObject.isNull("suppliers")) {
                            List<Supplier> supplierList = new SupplierJsonParser().parseJsonArray(responseJsonObject.getJSONArray("suppliers"));
                            AppDelegate.getInstance().getSupplierEM().refreshRecords(supplierList);
                        }
                        // Feeds
                        if (!responseJsonObject.isNull("feeds")) {
                            List<Feed> feeds = new FeedJsonParser().parseJsonArray(responseJsonObject.getJSONArray("feeds"));
                            AppDelegate.getInstance().getFeedEM().refreshRecords(feeds);
                        }
                        // Open session if a user is returned
                        if (!responseJsonObject.isNull("user")) {
                            // Opening the session here happens before the user's orders and
                            // transactions are refreshed from the same parsed user.
                            User user = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            // User orders
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            // User transactions
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        // Product orders
                        if (!responseJsonObject.isNull("product_orders")) {
                            List<OrderProductItem> orderProductItems = new OrderProductItemJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_orders"));
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItems);
                        }
                    } else {
                        resultCode = 1;
                    }
                    // The message is read whatever the status, so it can come with either result
                    // code 0 or 1.
                    if (!responseJsonObject.isNull("message")) {
                        resultMessage = responseJsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    // Stores refreshed before the failing key keep their new data; later ones are
                    // skipped.
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send completion broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // send completion broadcast
                resultCode = 3;
                // Non-2xx answers also arrive here, and the server's own message is not read on
                // this path.
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The api token is sent only for a logged-in user, so an anonymous sync posts an
                // empty form.
                if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
                    params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                    // The push token is added only when Firebase already has one, so a device
                    // without a token still syncs.
                    if (FirebaseInstanceId.getInstance().getToken() != null) {
                        params.put("gcm_push_notification_token", FirebaseInstanceId.getInstance().getToken());
                    }
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are set, and the token travels in the form body instead.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // This uses the same retry policy as first launch: a 0 ms initial timeout with Volley's
        // default retry count and backoff multiplier.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add request to queue
        AppDelegate.getInstance().addToRequestQueue(loginRequest, requestTag);
    }

}
