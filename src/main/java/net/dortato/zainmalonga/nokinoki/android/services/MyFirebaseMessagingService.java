/*
 * Handles a push message in two independent passes: a notification payload is shown at once, and a
 * data payload is dispatched on its "type" key. The message and transfer types post local
 * notifications, while the product, feed, company and order types hand an item code to
 * ServiceCaller for a server request. A message with both payloads can therefore produce two
 * notifications.
 */
package net.dortato.zainmalonga.nokinoki.android.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;

/**
 * This class handles incoming messages
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage != null) {

            if (remoteMessage.getNotification() != null) {
                NotificationHelper.showMessageNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                Map<String, String> data = remoteMessage.getData();
                String notificationType = data.get("type");

                // A data payload without a "type" key, or with an unlisted type, is ignored.
                if (notificationType != null) {
                    switch (notificationType) {
                        case "message":
                            String title = data.get("title");
                            String message = data.get("message");
                            NotificationHelper.showMessageNotification(this, title, message);
                            break;
                        case "transfer_received":
                            // Both "amount" and "balance" must be present and numeric for
                            // Double.valueOf, e.g. "12.50" parses to 12.5.
                            Double amountReceived = Double.valueOf(data.get("amount"));
                            Double balance = Double.valueOf(data.get("balance"));
                            String fromName = data.get("name");
                            String fromPhone = data.get("phone");
                            NotificationHelper.showTransferReceivedNotification(this, amountReceived, fromName, fromPhone, balance);
                            break;
                        case "product":
                            String productCode = data.get("item_code");
                            // The product, feed and company cases all read the same "item_code"
                            // key and differ only in which ServiceCaller method receives it.
                            ServiceCaller.callServiceGetProduct(this, productCode, true);
                            break;
                        case "feed":
                            String feedCode = data.get("item_code");
                            ServiceCaller.callServiceGetFeed(this, feedCode, true);
                            break;
                        case "company":
                            String companyCode = data.get("item_code");
                            ServiceCaller.callServiceGetCompany(this, companyCode, true);
                            break;
                        case "order_processing":
                            String orderCode = data.get("item_code");
                            // The order code goes to the profile call as its third argument,
                            // alongside the same true flag used by the fetch cases above.
                            ServiceCaller.callServiceProfile(this, true, orderCode);
                            break;
                    }
                }
            }
        }
    }

}
