package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HrmMultiPartEntity;
import net.dortato.zainmalonga.nokinoki.helpers.MultiPartEntityHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.PhotoJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service whose tasks send multipart POST forms and report each outcome to the UI as a completion
 * broadcast carrying a result code and a message.
 */
public class AppNetworkService extends Service {

	/**
	 * Both task types report under this one action, so a receiver cannot tell an ad post from an
	 * app content upload by action alone.
	 */
	public static final String BROADCAST_INTENT_PUT_APP_CONTENT = TAG + "_put_app_content";
	/**
	 * Shared by every task of this service. 0 means the server answered with status true, 1 means
	 * status false (including HTTP and I/O failures), and 2 means the reply could not be read as
	 * the expected JSON.
	 */
	private int resultCode;
	private String resultMessage;

	/**
	 * Posts an ad as a multipart form with up to ten optional images. It reports back only through
	 * the service's completion broadcast.
	 */
	private class AsyncTaskPostAd extends AsyncTask<Void, Integer, String> {

		private Context context;
		private String url;
		/**
		 * This stays 0 until every part has been added, because the entity's length is only known
		 * then.
		 */
		private long multipartEntityContentTotalSize;
        private String image0Path;
        private String image1Path;
        private String image2Path;
        private String image3Path;
        private String image4Path;
        private String image5Path;
        private String image6Path;
        private String image7Path;
        private String image8Path;
        private String image9Path;
		String title;
		String description;
		int validity;
		int priority;
		boolean isUrgent;
		String locationCode;
		String posterName;
		String posterPhone;
		String posterAddress;
		String categoryCode;
		String offerType;
		String dealType;
		double salePrice;
		double minPrice;
		double maxPrice;
		boolean isNegotiable;

		public AsyncTaskPostAd(Context context, String url, String title, String description, int validity, int priority, boolean isUrgent, String locationCode,
								String posterName, String posterPhone, String posterAddress, String categoryCode, String offerType, String dealType, double salePrice, double minPrice,
								double maxPrice, boolean isNegotiable, String image0Path, String image1Path, String image2Path, String image3Path, String image4Path, String image5Path,
								String image6Path, String image7Path, String image8Path, String image9Path) {
			multipartEntityContentTotalSize = 0;
			this.context = context;
			this.url = url;
			this.title = title;
			this.description = description;
			this.validity = validity;
			this.priority = priority;
			this.isUrgent = isUrgent;
			this.locationCode = locationCode;
			this.posterName = posterName;
			this.posterPhone = posterPhone;
			this.posterAddress = posterAddress;
			this.categoryCode = categoryCode;
			this.offerType = offerType;
			this.dealType = dealType;
			this.salePrice = salePrice;
			this.minPrice = minPrice;
			this.maxPrice = maxPrice;
			this.isNegotiable = isNegotiable;
			this.image0Path = image0Path;
			this.image1Path = image1Path;
			this.image2Path = image2Path;
			this.image3Path = image3Path;
			this.image4Path = image4Path;
			this.image5Path = image5Path;
			this.image6Path = image6Path;
			this.image7Path = image7Path;
			this.image8Path = image8Path;
			this.image9Path = image9Path;

		}


		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				// Every string built in doInBackground has the shape
				// {"response":{"status":...,"message":...}}. Network and HTTP failures therefore
				// also end up here, as status false.
				JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");

				Boolean responseStatus = jsonObjectResponse.getBoolean("status");
				if (responseStatus == true) {
					resultCode = 0;
				} else {
					resultCode = 1;
				}
				// A JSON null or missing message leaves resultMessage untouched.
				if (!jsonObjectResponse.isNull("message")) {
					resultMessage = jsonObjectResponse.getString("message");
				}

			} catch (JSONException e) {
				// Code 2 is only reached when the reply is not the expected JSON. An HTTP error
				// body is never parsed, because doInBackground replaces it.
				e.printStackTrace();
				resultCode = 2;
				resultMessage = getString(R.string.toast_json_error);
			}

			// Send a broadcast to be received by UI, so UI.broadcast receiver can handle success or failure
			BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_PUT_APP_CONTENT, resultCode,
					resultMessage);

			// This runs on the main thread, after the broadcast has already been sent.
			super.onPostExecute(jsonString);
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseString;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new HrmMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// The float cast avoids integer division, which would give 0 for every
						// partial transfer. For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
						publishProgress((int) ((num / (float) multipartEntityContentTotalSize) * 100));
					}
				});
				// This needs a signed-in session user, because the token is read from it for every
				// request.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "title", title);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "validity", String.valueOf(validity));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "priority", String.valueOf(priority));
				// Booleans go out as "1" or "0", not "true" or "false".
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "is_urgent", (isUrgent ? "1" : "0"));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "location_code", locationCode);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_name", posterName);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_phone", posterPhone);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_address", posterAddress);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "category_code", categoryCode);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "offer_type", offerType);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "deal_type", dealType);
				// String.valueOf prints doubles with a decimal part and switches to exponent form
				// from ten million up. For example, 1500 is sent as "1500.0" and 10000000 as
				// "1.0E7".
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "sale_price", String.valueOf(salePrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "min_price", String.valueOf(minPrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "max_price", String.valueOf(maxPrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "is_negotiable", (isNegotiable ? "1" : "0"));

				// Each image keeps its slot name. If only the third path is set, the form carries
				// a single part named "image2".
				if (image0Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0Path);
				}
				if (image1Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1Path);
				}
				if (image2Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2Path);
				}
				if (image3Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3Path);
				}
				if (image4Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4Path);
				}
				if (image5Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5Path);
				}
				if (image6Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6Path);
				}
				if (image7Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image7", image7Path);
				}
				if (image8Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image8", image8Path);
				}
				if (image9Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image9", image9Path);
				}

				// This must run before execute. The progress listener divides by this total while
				// the entity is being written.
				multipartEntityContentTotalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();
				int httpResponseStatusCode = response.getStatusLine().getStatusCode();
				// Only exactly 200 counts as success. Any other code, including other 2xx codes,
				// becomes status false, with the number as the message.
				if (httpResponseStatusCode == 200) {
					responseString = EntityUtils.toString(r_entity);
				} else {
					JSONObject responseJson = new JSONObject();
					JSONObject responseContentJson = new JSONObject();
					try {
						responseContentJson.put("status", false);
						// The code is stored as a number. getString in onPostExecute turns it into
						// text, so 404 reaches the UI as "404".
						responseContentJson.put("message", httpResponseStatusCode);
						responseJson.put("response", responseContentJson);
						responseString = responseJson.toString();
					} catch (Exception ex) {
						// org.json accepts unquoted keys when parsing, so this literal still reads
						// back with the same shape.
						responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
					}
				}
			} catch (IOException e) {
				JSONObject responseJson = new JSONObject();
				JSONObject responseContentJson = new JSONObject();
				try {
					responseContentJson.put("status", false);
					responseContentJson.put("message", e.toString());
					responseJson.put("response", responseContentJson);
					responseString = responseJson.toString();
				} catch (Exception ex) {
					responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
				}
			}
			return responseString;
		}
	}

	/**
	 * Creates or updates a product or category on the server and stores the returned records in
	 * the local tables. It reports under the same broadcast action as ad posting.
	 */
	private class AsyncTaskPutAppContent extends AsyncTask<Void, Integer, String> {

		private Context context;
		private String url;
		private long multipartEntityContentTotalSize;
        private String image0Path;
        private String image1Path;
        private String image2Path;
        private String image3Path;
        private String image4Path;
        private String image5Path;
        private String image6Path;
        private String image7Path;
        private String image8Path;
        private String image9Path;
		String itemType;
		String itemCode;
		String name;
		String description;
		String commercialOffer;
		double price;
		double delFee;
		double expressDelFee;
		String dealType;
		String discountCode;
		String productCategoryCode;

		public AsyncTaskPutAppContent(Context context, String url, String name, String description, String commercialOffer, String itemType, String itemCode, double price,
									  double delFee, double expressDelFee, String dealType, String discountCode, String productCategoryCode, String image0Path, String image1Path,
									  String image2Path, String image3Path, String image4Path, String image5Path, String image6Path, String image7Path, String image8Path,
									  String image9Path) {
			multipartEntityContentTotalSize = 0;
			this.context = context;
			this.url = url;
			this.itemType = itemType;
			this.itemCode = itemCode;
			this.name = name;
			this.description = description;
			this.commercialOffer = commercialOffer;
			this.price = price;
			this.delFee = delFee;
			this.expressDelFee = expressDelFee;
			this.dealType = dealType;
			this.discountCode = discountCode;
			this.productCategoryCode = productCategoryCode;
			this.image0Path = image0Path;
			this.image1Path = image1Path;
			this.image2Path = image2Path;
			this.image3Path = image3Path;
			this.image4Path = image4Path;
			this.image5Path = image5Path;
			this.image6Path = image6Path;
			this.image7Path = image7Path;
			this.image8Path = image8Path;
			this.image9Path = image9Path;
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");

				Boolean responseStatus = jsonObjectResponse.getBoolean("status");
				if (responseStatus == true) {
					resultCode = 0;

					// Only a reply with status true writes anything locally. The product and the
					// category are each optional in the reply and are handled independently.
					if (!jsonObjectResponse.isNull("product")) {
						//Store this product into local db
						ProductJsonParser productJsonParser = new ProductJsonParser();
						// Lookup is by code, so the server's code decides whether this is an
						// update or an insert.
						Product remoteProduct = productJsonParser.parseJsonObject(jsonObjectResponse.getJSONObject("product"));
						//Update the product if it is already in the table
						if (AppDelegate.getInstance().getProductEM().findItem(remoteProduct.getCode()) != null) {
							//Update
							AppDelegate.getInstance().getProductEM().updateItem(remoteProduct);
						} else {
							//Add
							AppDelegate.getInstance().getProductEM().addItem(remoteProduct);
							//After we have added the product, we have to add its images to the Photos table
							if (!jsonObjectResponse.isNull("photos")) {
								// Photos are only added when the product was not yet stored
								// locally. An update does not touch the photo table.
								PhotoJsonParser photoJsonParser = new PhotoJsonParser();
								List<Photo> photoList = photoJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("photos"));
								AppDelegate.getInstance().getPhotoEM().addItemList(photoList);
							}
						}
					}
					if (!jsonObjectResponse.isNull("p_cat")) {
						//Also store the product category, if one was returned
						ProductCategoryJsonParser productCategoryJsonParser = new ProductCategoryJsonParser();
						// If a JSONException is thrown here, the product rows written above stay
						// in place, even though the result is reported as code 2.
						ProductCategory productCategory = productCategoryJsonParser.parseJsonObject(jsonObjectResponse.getJSONObject("p_cat"));
						if (AppDelegate.getInstance().getProductCategoryEM().findItem(productCategory.getCode()) != null) {
							AppDelegate.getInstance().getProductCategoryEM().updateItem(productCategory);
						} else {
							AppDelegate.getInstance().getProductCategoryEM().addItem(productCategory);
							// This reads the same "photos" array as the product branch. It only
							// inserts them when the category is new locally.
							if (!jsonObjectResponse.isNull("photos")) {
								PhotoJsonParser photoJsonParser = new PhotoJsonParser();
								List<Photo> photoList = photoJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("photos"));
								AppDelegate.getInstance().getPhotoEM().addItemList(photoList);
							}
						}
					}
				} else {
					resultCode = 1;
				}
				// This is read for both status true and status false replies, so a success can
				// carry a server message too.
				if (!jsonObjectResponse.isNull("message")) {
					resultMessage = jsonObjectResponse.getString("message");
				}


			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = 2;
				resultMessage = getString(R.string.toast_json_error);
			}

			// Send a broadcast to be received by UI, so UI.broadcast receiver can handle success or failure
			BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_PUT_APP_CONTENT, resultCode,
					resultMessage);

			super.onPostExecute(jsonString);
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseString;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new HrmMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						publishProgress((int) ((num / (float) multipartEntityContentTotalSize) * 100));
					}
				});

				// Optional fields below are left out when null, rather than sent as empty parts.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_type", itemType);
				// item_code is only sent when known. Its presence is what distinguishes the
				// request from one without it.
				if (itemCode != null){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_code", itemCode);
                }
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
                // An empty commercial offer is dropped just like a null one. Only non-empty text
                // is sent.
                if (commercialOffer != null && !TextUtils.isEmpty(commercialOffer)){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "commercial_offer", commercialOffer);
                }
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "price", String.valueOf(price));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_delivery_fee", String.valueOf(delFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_express_delivery_fee", String.valueOf(expressDelFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "deal_type", dealType);
                if (discountCode != null){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "discount_code", String.valueOf(discountCode));
                }
				if (productCategoryCode != null) {
					MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "p_cat_code", String.valueOf(productCategoryCode));
				}

                if (image0Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0Path);
                }
                if (image1Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1Path);
                }
                if (image2Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2Path);
                }
                if (image3Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3Path);
                }
                if (image4Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4Path);
                }
                if (image5Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5Path);
                }
                if (image6Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6Path);
                }
                if (image7Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image7", image7Path);
                }
                if (image8Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image8", image8Path);
                }
                if (image9Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image9", image9Path);
                }

				// As in the ad task, this total has to be in place before execute starts writing
				// the entity and reporting progress.
				multipartEntityContentTotalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();
				int httpResponseStatusCode = response.getStatusLine().getStatusCode();
				if (httpResponseStatusCode == 200) {
					responseString = EntityUtils.toString(r_entity);
				} else {
					JSONObject responseJson = new JSONObject();
					JSONObject responseContentJson = new JSONObject();
					try {
						responseContentJson.put("status", false);
						responseContentJson.put("message", httpResponseStatusCode);
						responseJson.put("response", responseContentJson);
						responseString = responseJson.toString();
					} catch (Exception ex) {
						responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
					}
				}
			} catch (IOException e) {
				JSONObject responseJson = new JSONObject();
				JSONObject responseContentJson = new JSONObject();
				try {
					responseContentJson.put("status", false);
					// The exception's class name and message become the text the UI receives, with
					// resultCode 1.
					responseContentJson.put("message", e.toString());
					responseJson.put("response", responseContentJson);
					responseString = responseJson.toString();
				} catch (Exception ex) {
					responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
				}
			}
			return responseString;
		}
	}
}
