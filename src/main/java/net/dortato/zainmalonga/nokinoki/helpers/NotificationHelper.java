/*
 * Builds and posts system notifications that each open a particular screen when tapped. Every
 * static show method creates a helper for the given context, builds an Intent with extras for its
 * target activity, and passes it with a title to the instance showNotification, which wraps the
 * intent in a one-shot PendingIntent and posts it. The welcome, product, company, feed and
 * ad-submitted variants first store a NotificationItem in the notification store reached through
 * AppDelegate and put its code in the intent, so the opened screen can load it. The message,
 * balance, top-up, transfer and order variants store nothing and carry their data only as intent
 * extras.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Date;
import java.util.Random;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationLowBalance;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationOrderProcessing;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationShowMessage;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationTransferReceived;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationTransferSent;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowCompany;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowFeed;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

public class NotificationHelper {

    private static String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Context used for the PendingIntent, for resources such as the large icon and strings, and to
     * reach the notification service.
     */
    private Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void showNotification(String text, Intent intent) {

        // TextUtils.isEmpty is true for null as well as "", so an empty title posts nothing.
        // Callers that stored a NotificationItem beforehand still keep it. The intent must be
        // non-null.
        if (!TextUtils.isEmpty(text)) {

            // If the target activity is already on top, it gets the new intent instead of a second
            // instance, and any activities above it in the task are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is drawn from 0 to 9998. PendingIntent matching ignores extras, so
            // varying the code keeps a new notification from reusing an earlier PendingIntent for
            // the same activity. FLAG_ONE_SHOT lets the intent fire only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(9999), intent, PendingIntent.FLAG_ONE_SHOT);

            // Update notification content
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // The single inbox line repeats the text, so the expanded view shows the same text as
            // the collapsed content text.
            inboxStyle.addLine(text);

            Uri soundNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The ticker and title are fixed, and only the content text varies by caller. In the
            // vibration pattern the first value is the delay before vibrating and the rest
            // alternate on and off, all in milliseconds. The light blinks blue for 3000 ms on and
            // 3000 ms off.
            Notification notification = mBuilder.setTicker("Akoma")
                    .setAutoCancel(true)
                    .setContentTitle("Akoma")
                    .setContentIntent(resultPendingIntent)
                    .setSound(soundNotification)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.BLUE, 3000, 3000)
                    .setStyle(inboxStyle)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo))
                    .setContentText(text)
                    .build();

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // A random notification id, so two notifications shown within the same second (a posted
            // company's preview and its "submitted" message) don't replace each other.
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

    /**
     * The long instructions are stored only as the item's message. The notification itself shows
     * just the title, and the full text is read by the message screen through the "code" extra.
     */
    public static void showWelcomeNotification(Context mContext) {

        String title = "Comment Faire Une Commande sur Akoma";

        String contents = "POUR FAIRE UNE COMMANDE SUR Akoma\n\n-" +
                " Naviguez la liste des articles en parcourant le Menu correspondant (GAZ, Shopping, Resto, etc...)\n\n-" +
                " Rajoutez les articles dans votre panier en cliquant sur l'icone panier de l'article en question\n\n-" +
                " Vous pouvez ajouter autant d'articles que vous souhiatez dans votre panier \n\n-" +
                " Consultez le contenu de votre panier en cliquez sur l'icone panier du menu pricipal\n\n-" +
                " Une fois votre panier au complet, faites votre commande en cliquant sur le bouton COMMANDER\n\n" +
                "NB: VOTRE COMPTE  Akoma,  DOIT ETRE APPROVISIONNE POUR POUVOIR PASSER UNE COMMANDE, RECHAGEZ VOTRE COMPTE NOKI NOKI PAR AIRTEL MONEY OU MTN MONILE MONEY DEPUIS LE MENU PRINCIPAL";

        NotificationItem notificationItem = new NotificationItem();
        // Each stored item gets a freshly generated code and starts unread, and that code is the
        // link between the notification and the stored entry.
        notificationItem.setCode(NotificationItem.generateCode());
        notificationItem.setType("message");
        notificationItem.setDate(new Date());
        notificationItem.setTitle(title);
        notificationItem.setMessage(contents);
        notificationItem.setRead(false);

        AppDelegate.getInstance().getNotificationEM().addItem(notificationItem);

        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityNotificationShowMessage.class);
        resultIntent.putExtra("code", notificationItem.getCode());
        notificationUtils.showNotification(title, resultIntent);
    }

    public static void showMessageNotification(Context mContext, String title, String contents) {

        // Both title and contents must be non-null. Nothing is stored here, so the message exists
        // only in the intent extras.
        if ((title != null) && (contents != null)) {
            NotificationHelper notificationUtils = new NotificationHelper(mContext);
            Intent resultIntent = new Intent(mContext, ActivityNotificationShowMessage.class);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("message", contents);
            notificationUtils.showNotification(title, resultIntent);
        }
    }

    /**
     * Precondition: productCode must match a stored product. The lookup result is used without a null
     * check.
     */
    public static void showProductNotification(Context mContext, String productCode) {

        Product product = AppDelegate.getInstance().getProductEM().findItem(productCode);

        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setCode(NotificationItem.generateCode());
        notificationItem.setType("product");
        notificationItem.setDate(new Date());
        notificationItem.setTitle(product.getName());
        notificationItem.setMessage(product.getDescription());
        notificationItem.setRead(false);
        // The product code goes into the feed-code field, as the company and feed variants do with
        // their own codes.
        notificationItem.setFeedCode(productCode);

        AppDelegate.getInstance().getNotificationEM().addItem(notificationItem);

        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityShowProduct.class);
        // notification_code identifies the stored entry, and item_code identifies the product the
        // screen should show.
        resultIntent.putExtra("notification_code", notificationItem.getCode());
        resultIntent.putExtra("item_code", productCode);

        notificationUtils.showNotification(product.getName(), resultIntent);
    }

    /**
     * Expects itemCode to match a stored company, since the company's name, description and code
     * are read straight from the lookup result.
     */
    public static void showCompanyNotification(Context mContext, String itemCode) {

        Company company = AppDelegate.getInstance().getCompanyEM().findItem(itemCode);

        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setCode(NotificationItem.generateCode());
        notificationItem.setType("company");
        notificationItem.setDate(new Date());
        notificationItem.setTitle(company.getName());
        notificationItem.setMessage(company.getDescription());
        notificationItem.setRead(false);
        notificationItem.setFeedCode(company.getCode());

        AppDelegate.getInstance().getNotificationEM().addItem(notificationItem);

        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityShowCompany.class);
        resultIntent.putExtra("notification_code", notificationItem.getCode());
        resultIntent.putExtra("item_code", itemCode);

        notificationUtils.showNotification(company.getName(), resultIntent);
    }

    /**
     * Expects itemCode to match a stored feed, since its title, description and code are read
     * straight from the lookup result.
     */
    public static void showFeedNotification(Context mContext, String itemCode) {

        Feed feed = AppDelegate.getInstance().getFeedEM().findItem(itemCode);

        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setCode(NotificationItem.generateCode());
        notificationItem.setType("feed");
        notificationItem.setDate(new Date());
        notificationItem.setTitle(feed.getTitle());
        notificationItem.setMessage(feed.getDescription());
        notificationItem.setRead(false);
        notificationItem.setFeedCode(feed.getCode());

        AppDelegate.getInstance().getNotificationEM().addItem(notificationItem);

        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityShowFeed.class);
        resultIntent.putExtra("notification_code", notificationItem.getCode());
        resultIntent.putExtra("item_code", itemCode);

        notificationUtils.showNotification(feed.getTitle(), resultIntent);
    }

    /**
     * The title comes from a string resource. The balance and whether a purchase failed travel as
     * extras for the low-balance screen.
     */
    public static void showLowBalanceNotification(Context mContext, double amount, boolean purchaseFailed) {
        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityNotificationLowBalance.class);
        resultIntent.putExtra("purchase_failed", purchaseFailed);
        resultIntent.putExtra("balance", amount);
        notificationUtils.showNotification(mContext.getString(R.string.notification_title_top_up_account), resultIntent);
    }

    public static void showTopUpRequestNotification(Context mContext, double topUpAmount, String paymentMethod, String momoRef) {
        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        // This shares its target activity with showOrderProcessingNotification. The "order_type"
        // value "top_up" and the payment extras set it apart from the order case, which passes
        // only "order_code".
        Intent resultIntent = new Intent(mContext, ActivityNotificationOrderProcessing.class);
        resultIntent.putExtra("order_type", "top_up");
        resultIntent.putExtra("amount", topUpAmount);
        resultIntent.putExtra("payment_method", paymentMethod);
        resultIntent.putExtra("momo_ref", momoRef);
        notificationUtils.showNotification(mContext.getString(R.string.notification_order_info), resultIntent);
    }

    public static void showTransferSentNotification(Context mContext, double txAmount, String receipientName,
                                                    String recipientPhone, double balance) {
        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        // The sent and received variants use different extra keys for the other party ("to_name"
        // and "to_phone" here, "from_name" and "from_phone" when received), so each screen must
        // read its own keys.
        Intent resultIntent = new Intent(mContext, ActivityNotificationTransferSent.class);
        resultIntent.putExtra("amount", txAmount);
        resultIntent.putExtra("to_name", receipientName);
        resultIntent.putExtra("to_phone", recipientPhone);
        resultIntent.putExtra("balance", balance);
        notificationUtils.showNotification(mContext.getString(R.string.notification_title_transfert_sent), resultIntent);
    }

    public static void showTransferReceivedNotification(Context mContext,
                                                        double amount,
                                                        String senderName,
                                                        String senderPhone,
                                                        double balance) {
        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityNotificationTransferReceived.class);
        resultIntent.putExtra("amount", amount);
        resultIntent.putExtra("balance", balance);
        resultIntent.putExtra("from_name", senderName);
        resultIntent.putExtra("from_phone", senderPhone);
        notificationUtils.showNotification(mContext.getString(R.string.notification_title_transfert_received), resultIntent);
    }

    public static void showOrderProcessingNotification(Context mContext, String orderCode) {
        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityNotificationOrderProcessing.class);
        resultIntent.putExtra("order_code", orderCode);
        notificationUtils.showNotification(mContext.getString(R.string.notification_order_info), resultIntent);
    }

    /**
     * The caller's title is used both as the stored title and as the notification text. The item
     * code is embedded in the message as the reference, so the stored message differs for each
     * submission.
     */
    public static void showNotificationAdSubmitted(Context mContext, String itemCode, String title) {
        String message = "Votre annonce a été soumise pour approbation\n\n" +
                "REF: " + itemCode + "\n\n" +
                "Normalement nous éffectuons des vérifications de routine sur toutes les annonces avant qu'elles ne " +
                "soient accessibles au public. Cette mesure nous permet d'assurer la conformité du contenu.\n\n" +
                "A la fin de cette opération, vous recevrez une notification vous informant de l'issue de la vérification. " +
                "Cependant nous vous avons envoyé un apperçu que vous seul(es) pouvez consulter pour le moment. Vous pouvez " +
                "le consulter à tout moment en cliquant sur le message correspondant dans votre boîte à notifications.\n\n" +
                "Si elle est approuvée, votre annonce sera immédiatement rendue publique. " +
                "Les formules tels que la mention 'IMPORTANT!!!' ou la DIFFUSION prendront alors éffet si elles sont incluses " +
                "dans votre commande.\n\n" +
                "Merci d'avoir choisi les services Akoma!";
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setCode(NotificationItem.generateCode());
        notificationItem.setType("message");
        notificationItem.setDate(new Date());
        notificationItem.setTitle(title);
        notificationItem.setMessage(message);
        notificationItem.setRead(false);

        AppDelegate.getInstance().getNotificationEM().addItem(notificationItem);

        NotificationHelper notificationUtils = new NotificationHelper(mContext);
        Intent resultIntent = new Intent(mContext, ActivityNotificationShowMessage.class);
        resultIntent.putExtra("code", notificationItem.getCode());
        // With a null or empty title the item is still stored but no notification is posted, since
        // showNotification skips empty text.
        notificationUtils.showNotification(title, resultIntent);
    }
}
