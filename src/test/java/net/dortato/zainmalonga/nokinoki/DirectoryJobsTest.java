/*
 * Walks the directory and feed screens and the listing form as a user would: it starts from
 * openMain and follows each started activity with next. Lists are read by forcing a measure and
 * layout on their RecyclerView and then searching the cards for a visible text. Categories are
 * picked through the expandable list adapter, and the listing form's pages are reached through the
 * support fragment manager. Results from the map and gallery pickers are fed back with
 * receiveResult. After clicks that post work, the main looper is idled before anything is read.
 * Posting is checked in the company and photo stores and in the posted notifications.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerViewAnnuaire;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPostCompany;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsCompanyLocation;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsFeedLocationTrack;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowCompany;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowFeed;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleAdTypeSelect;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleWebView;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostCompanyBasicInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostCompanyContactInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostPhotos;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentBusinessCategorySelect;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The directory, feed pages and posting a listing, from the main screen. */
public class DirectoryJobsTest extends AppTestBase {

    /** A category pick, a search over the whole directory, a company page with photos, call, share and map. */
    @Test
    public void directory() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearLayoutAnnuaire);
        ActivityDrawerViewAnnuaire annuaire = next(main, ActivityDrawerViewAnnuaire.class);
        // Picking a subcategory filters the list to it, so the pharmacy card must be present
        // before any search.
        pick(annuaire.findViewById(R.id.animated_expandable_list_view), "Pharmacies");
        assertNotNull(card(annuaire, R.id.recycler_view, "Pharmacie du Marché"));
        // "banque" is matched across the whole directory, not only the picked Pharmacies category,
        // which is how the bank card appears.
        type(annuaire, R.id.editTextSearField, "banque");
        card(annuaire, R.id.recycler_view, "Banque du Fleuve").findViewById(R.id.linearLayoutTop).performClick();
        ActivityShowCompany company = next(annuaire, ActivityShowCompany.class);
        // The poster line shows the business category after a "Secteur: " prefix, the same text
        // the share message below embeds.
        assertEquals("Secteur: Banques", ((TextView) company.findViewById(R.id.textViewPosterName)).getText().toString());
        assertNotNull(card(company, R.id.recyclerViewSimilarItems, "Banque du Fleuve"));
        // A null text takes the first photo card; tapping its image opens the photo in the web
        // view with request_type stream_photo.
        card(company, R.id.recycler_view_photos, null).findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(company).getNextStartedActivity();
        assertEquals(ActivitySimpleWebView.class.getName(), photo.getComponent().getClassName());
        assertEquals("stream_photo", photo.getStringExtra("request_type"));
        // Each bar tap is followed by reading the next started activity, so the call, share and
        // map intents are checked in the order they were started.
        bar(company, R.id.linearLayoutCall);
        assertEquals("tel:05200001", shadowOf(company).getNextStartedActivity().getDataString());
        bar(company, R.id.linearLayoutShare);
        // The share goes through a chooser, so the real share intent is the one wrapped in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(company).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Banque du Fleuve(Secteur: Banques)"));
        bar(company, R.id.linearLayoutMap);
        ActivityMapsCompanyLocation map = next(company, ActivityMapsCompanyLocation.class);
        // The main looper is idled so any work the map screen posted has run before its address
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Banque du Fleuve", ((TextView) map.findViewById(R.id.textViewAddressType)).getText().toString());
    }

    /** A search with no match shows the empty message; a category pick then shows its companies again. */
    @Test
    public void directoryEmptySearchThenCategory() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearLayoutAnnuaire);
        ActivityDrawerViewAnnuaire annuaire = next(main, ActivityDrawerViewAnnuaire.class);
        // "zzz" matches no company, so the empty view replaces the list.
        type(annuaire, R.id.editTextSearField, "zzz");
        assertEquals(View.VISIBLE, annuaire.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, annuaire.findViewById(R.id.recycler_view).getVisibility());
        // The category pick shows that category's companies while the search text is still in the
        // field.
        pick(annuaire.findViewById(R.id.animated_expandable_list_view), "Banques");
        assertEquals(View.GONE, annuaire.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, annuaire.findViewById(R.id.recycler_view).getVisibility());
        assertNotNull(card(annuaire, R.id.recycler_view, "Banque du Fleuve"));
    }

    /** A feed card of the home list opens the feed page; after moving to a similar feed, call and map follow it. */
    @Test
    public void feedPage() {
        ActivityDrawerMain main = openMain();
        // The feed card is opened through its top layout, the part of the card that is tapped.
        card(main, R.id.recycler_view, "Coupure d'eau samedi").findViewById(R.id.linearLayoutTop).performClick();
        ActivityShowFeed feed = next(main, ActivityShowFeed.class);
        assertEquals("Coupure d'eau samedi", ((TextView) feed.findViewById(R.id.textViewTitle)).getText().toString());
        // The similar feed replaces the content of the same ShowFeed activity rather than starting
        // a new one, which is why the title is read again from feed.
        card(feed, R.id.recyclerViewSimilarItems, "Foire du marché").findViewById(R.id.linearLayoutTop).performClick();
        assertEquals("Foire du marché", ((TextView) feed.findViewById(R.id.textViewTitle)).getText().toString());
        bar(feed, R.id.linearLayoutCall);
        assertEquals("tel:06000003", shadowOf(feed).getNextStartedActivity().getDataString());
        bar(feed, R.id.linearLayoutMap);
        ActivityMapsFeedLocationTrack map = next(feed, ActivityMapsFeedLocationTrack.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Marché Central", ((TextView) map.findViewById(R.id.textViewAddressType)).getText().toString());
    }

    /** A listing with a photo is posted, stored, notified and shown; its similar company's map is that company's. */
    @Test
    public void postListing() throws Exception {
        // fillListing leaves the form on its photos page with the basic and contact info entered;
        // the form finishing is taken as the sign that the post is done.
        ActivityFormPostCompany form = fillListing(false).get();
        postWithCover(form);
        pump(form::isFinishing);
        // BC-SERV-BANK is the Banques subcategory picked in the form; the existing bank plus the
        // new listing make two, with the new one second.
        List<Company> banks = AppDelegate.getInstance().getCompanyEM().getCompaniesByCategories("BC-SERV-BANK");
        assertEquals(2, banks.size());
        assertEquals("Boulangerie", banks.get(1).getName());
        // The latitude is the -4.27 returned by the map picker in fillListing, and F-PREMIUM is
        // the display format stored for spinner position 2.
        assertEquals(-4.27, banks.get(1).getLatitude(), 1e-9);
        assertEquals("F-PREMIUM", banks.get(1).getFormatCode());
        // The single photo stored under the new company's code is the cover picked in
        // postWithCover.
        assertEquals(1, AppDelegate.getInstance().getPhotoEM().getItemPhotos(banks.get(1).getCode()).size());
        List<Notification> notes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Of the two notifications, only the one whose saved intent opens ActivityShowCompany is
        // kept; if none did, shown would stay null.
        assertEquals(2, notes.size());
        Intent shown = null;
        for (Notification n : notes) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            if (saved.getComponent().getClassName().equals(ActivityShowCompany.class.getName())) {
                shown = saved;
            }
        }
        // The company page is built from that saved intent, the same intent a tap on the
        // notification would start.
        ActivityShowCompany company = Robolectric.buildActivity(ActivityShowCompany.class, shown).setup().get();
        assertEquals("Boulangerie", ((TextView) company.findViewById(R.id.textViewTitle)).getText().toString());
        // After moving to the similar bank in place, the map tap must carry C-BANK in
        // ARG_COMPANY_CODE, not the new listing's code.
        card(company, R.id.recyclerViewSimilarItems, "Banque du Fleuve").findViewById(R.id.linearLayoutTop).performClick();
        bar(company, R.id.linearLayoutMap);
        assertEquals("C-BANK", shadowOf(company).getNextStartedActivity().getStringExtra(ActivityMapsCompanyLocation.ARG_COMPANY_CODE));
    }

    /** After a rotation the picked place and photo reach the form's pages, and a listing posted while away still closes it. */
    @Test
    public void postListingAfterRotation() throws Exception {
        // With rotation the form is recreated right after it opens, before any field is filled, so
        // the picked place and photo must reach the new instance's fragments.
        ActivityController<ActivityFormPostCompany> controller = fillListing(true);
        postWithCover(controller.get());
        // The activity is paused and stopped right after Finish, so the post completes while the
        // form is in the background and must still close it.
        controller.pause().stop();
        pump(controller.get()::isFinishing);
        assertEquals(2, AppDelegate.getInstance().getCompanyEM().getCompaniesByCategories("BC-SERV-BANK").size());
    }

    /** Finishing without a cover photo is refused with a toast and nothing is posted. */
    @Test
    public void postListingWithoutPhoto() {
        ActivityFormPostCompany form = fillListing(false).get();
        // Finish is pressed on the photos page without any image picked.
        page(form, FragmentPostPhotos.class).findViewById(R.id.buttonFinish).performClick();
        // Started services are run so that any queued posting would have happened before the count
        // check; the toast and the unchanged count of two show the post was refused.
        runStartedServices();
        assertEquals(form.getString(R.string.cover_photo_mandatory), ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppDelegate.getInstance().getCompanyEM().getAllItems().size());
    }

    /** From the main screen, logged in: Post ad, directory listing in Banques, basic info, contact with a picked place. */
    private static ActivityController<ActivityFormPostCompany> fillListing(boolean rotated) {
        // Logs in 06000005 on the open main screen before Post ad is tapped.
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        click(main, R.id.linearPostAd);
        ActivitySimpleAdTypeSelect select = next(main, ActivitySimpleAdTypeSelect.class);
        click(select, R.id.linearLayoutCompany);
        // Choosing a company opens the business-category dialog, found by its tag; Banques is
        // picked in it and buttonSend confirms, which starts the form.
        DialogFragment dialog = StartTest.dialog(select, DialogFragmentBusinessCategorySelect.TAG_NAME);
        pick(dialog.getView().findViewById(R.id.animated_expandable_list_view), "Banques");
        dialog.getView().findViewById(R.id.buttonSend).performClick();
        ActivityController<ActivityFormPostCompany> controller = nextController(select, ActivityFormPostCompany.class);
        // recreate returns a new activity instance, so every later lookup goes through form, not
        // the instance the controller first created.
        ActivityFormPostCompany form = rotated ? controller.recreate().get() : controller.get();
        View basic = page(form, FragmentPostCompanyBasicInfo.class);
        ((EditText) basic.findViewById(R.id.editTextName)).setText("Boulangerie");
        ((EditText) basic.findViewById(R.id.editTextSlogan)).setText("Pain chaud");
        ((EditText) basic.findViewById(R.id.editTextPhone)).setText("06123456");
        ((EditText) basic.findViewById(R.id.editTextDescription)).setText("Pain et croissants");
        ((Spinner) basic.findViewById(R.id.spinnerDisplayFormat)).setSelection(2);
        // The main looper is idled after setSelection so the spinner's selection is delivered
        // before Next reads the page.
        shadowOf(Looper.getMainLooper()).idle();
        basic.findViewById(R.id.buttonNext).performClick();
        View contact = page(form, FragmentPostCompanyContactInfo.class);
        // The map icon starts the place picker for a result, and the coordinates -4.27 and 15.28
        // are returned to that same request as latitude and longitude extras.
        contact.findViewById(R.id.iconTexViewMap).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", -4.27).putExtra("longitude", 15.28));
        // Finish on the contact page moves the form to its photos page; idling makes that page
        // exist when postWithCover looks for it.
        contact.findViewById(R.id.buttonFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** On the photos page, picks a cover from the gallery and taps Finish. */
    private static void postWithCover(ActivityFormPostCompany form) throws Exception {
        View photos = page(form, FragmentPostPhotos.class);
        // Storage permission is granted before the image slot is tapped, so the gallery pick is
        // started for a result that receiveResult can answer.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos.findViewById(R.id.image0).performClick();
        // A temp file beginning with the PNG signature bytes stands as the picked image and is
        // returned as a file Uri.
        File image = Files.createTempFile("cover", ".png").toFile();
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        photos.findViewById(R.id.buttonFinish).performClick();
    }

    /** Taps a button of the page's bottom bar (the similar cards above it reuse its ids). */
    private static void bar(Activity activity, int id) {
        // The content view's first child is the page root, and its last child is taken as the
        // bottom bar. The id is looked up only inside the bar, then the looper is idled so the
        // tap's posted work runs.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the root view of the first attached fragment of the given class and fails if there
     * is none; the form's pages are told apart only by their fragment class.
     */
    private static View page(AppCompatActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Opens the group of the named subcategory and taps the subcategory. */
    private static void pick(ExpandableListView list, String name) {
        // A child has a flat position only while its group is expanded, so a collapsed group is
        // clicked open first, and each click uses the flat position of the packed group or child
        // position. The first child with the name, in group order, wins, and every child is cast
        // to BusinessCategory.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((BusinessCategory) adapter.getChild(g, c)).getName().equals(name)) {
                    if (!list.isGroupExpanded(g)) {
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                    }
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** Lays the list out and returns the card showing the text (any card for null), or null. */
    private static View card(Activity activity, int listId, String text) {
        // Lays the list out at 20000 by 20000 pixels so RecyclerView creates every card that fits;
        // cards beyond that are not searched, and the first match in child order wins.
        RecyclerView list = activity.findViewById(listId);
        int size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 20000, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text == null || shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly;
     * only ViewGroups are descended into.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
