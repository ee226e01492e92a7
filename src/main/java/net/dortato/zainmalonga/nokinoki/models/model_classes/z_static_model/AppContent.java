/*
 * Supplies fixed content built into the app: several arrays of drawable resource ids, grouped by
 * category, and a builder for the home menu entries. The arrays are public, static and not final,
 * so a caller that writes into one, or replaces one, changes what every other reader sees.
 * getHomeMenuItemList builds a new list on each call, so a caller may add, remove or reorder
 * entries in its copy without touching anyone else's.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

import java.util.ArrayList;

import net.dortato.zainmalonga.nokinoki.R;

public class AppContent {

    /**
     * Nine drawable ids with no category, so any index used to pick one must fall in 0 to 8.
     */
    public static int[] appRandomImageResources = {
            R.drawable.hrm_monument_gb_1,
            R.drawable.hrm_monument_gb_2,
            R.drawable.hrm_monument_gb_3,
            R.drawable.hrm_monument_gb_4,
            R.drawable.hrm_monument_gb_5,
            R.drawable.hrm_monument_gb_6,
            R.drawable.hrm_monument_gb_7,
            R.drawable.hrm_monument_gb_8,
            R.drawable.hrm_monument_gb_9
    };

    /**
     * Four banner ids for the auto category, indexes 0 to 3.
     */
    public static int[] appRandomImageResourcesAuto = {
            R.drawable.hrm_banner_auto1,
            R.drawable.hrm_banner_auto2,
            R.drawable.hrm_banner_auto3,
            R.drawable.hrm_banner_auto4
    };

    /**
     * Four banner ids for the gas category, indexes 0 to 3.
     */
    public static int[] appRandomImageResourcesGas = {
            R.drawable.hrm_banner_gas1,
            R.drawable.hrm_banner_gas2,
            R.drawable.hrm_banner_gas3,
            R.drawable.hrm_banner_gas4
    };

    /**
     * Six banner ids for the real estate category, indexes 0 to 5.
     */
    public static int[] appRandomImageResourcesImmo = {
            R.drawable.hrm_banner_immo1,
            R.drawable.hrm_banner_immo2,
            R.drawable.hrm_banner_immo3,
            R.drawable.hrm_banner_immo4,
            R.drawable.hrm_banner_immo5,
            R.drawable.hrm_banner_immo6
    };


    /**
     * Order matters for index-based picks: index 0 is resto6, and resto1 to resto5 follow at
     * indexes 1 to 5.
     */
    public static int[] appRandomImageResourcesResto = {
            R.drawable.hrm_banner_resto6,
            R.drawable.hrm_banner_resto1,
            R.drawable.hrm_banner_resto2,
            R.drawable.hrm_banner_resto3,
            R.drawable.hrm_banner_resto4,
            R.drawable.hrm_banner_resto5
    };

    /**
     * Only four ids, ending with shopping6, so valid indexes are 0 to 3 even though the suffixes
     * go higher.
     */
    public static int[] appRandomImageResourcesShopping = {
            R.drawable.hrm_banner_shopping1,
            R.drawable.hrm_banner_shopping2,
            R.drawable.hrm_banner_shopping3,
            R.drawable.hrm_banner_shopping6
    };

    /**
     * Each entry takes a leading int, a title, a description and a string resource for its icon.
     * The leading int runs from 0 to 8 in insertion order, so it equals the entry's position:
     * get(3) is the AUTO entry with 3. Adding or reordering entries without keeping that match
     * breaks any caller that treats the int as a position.
     */
    public static ArrayList<HomeMenuItem> getHomeMenuItemList() {
        ArrayList<HomeMenuItem> list = new ArrayList<>();

        list.add(new HomeMenuItem(0, "NOKI GAZ", "Commandez du Gaz et faites-vous livrer à domicile.", R.string.ion_icon_fire));
        list.add(new HomeMenuItem(1, "SHOPPING", "Faites vos courses dans la boutique ou magasin de votre choix.", R.string.ion_icon_shopping_cart));
        list.add(new HomeMenuItem(2, "RESTO", "Commandez un emporté ou faite une réservation dans votre restaurant préféré.", R.string.ion_icon_resto));
        list.add(new HomeMenuItem(3, "AUTO", "Vente et location de voitures et d'autres moyens roulants.", R.string.ion_icon_car));
        list.add(new HomeMenuItem(4, "ANNUAIRE", "Retrouvez les entreprises et les PME en ordre alphabétique ou par secteur d'ativité.", R.string.ion_icon_book));
        list.add(new HomeMenuItem(5, "IMMOBILIER", "Retrouvez les maisons, appartements et parcelles à vendre ou à louer .", R.string.ion_icon_home));
        list.add(new HomeMenuItem(6, "FACTURES", "Payez vos factures et faites vos réabonnements depuis votre mobile.", R.string.ion_icon_bill));
        list.add(new HomeMenuItem(7, "ANNONCES", "Consulter ou faites vous-même des petites annonces depuis votre mobile.", R.string.ion_icon_speakerphone));
        // The escaped apostrophe is an ordinary apostrophe in a Java string literal.
        list.add(new HomeMenuItem(8, "VOYAGE", "Réservez et achetez un billet d\'Avion ou de Bus depuis votre mobile.", R.string.ion_icon_travel));

        return list;
    }

}
