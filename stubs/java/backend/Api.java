// Stand-in for the app's HTTP backend (the server behind ApiConfig.API_BASE_URI, which can't be had): its state
// (loaded from the data file, see BackendServer) and the work of every endpoint. Keys starting with "_" stay here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

class Api {

    private static final String[] CATALOGUE = {"locations", "roles", "static_text", "discounts", "photos", "files",
            "product_categories", "products", "cable_plans", "ad_categories", "ads", "business_categories",
            "display_formats", "companies", "suppliers", "feeds"};
    private static final String[] BILL_TYPES = {"sne", "snde", "canal", "easy_tv"};

    /** Thrown by an operation to answer status false with a French message (and extra fields). */
    private static class Fail extends RuntimeException {
        final JSONObject extra;

        Fail(String message, JSONObject extra) {
            super(message);
            this.extra = extra;
        }

        Fail(String message) {
            this(message, null);
        }
    }

    private final String dataPath;
    private JSONObject data;
    private final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, JSONObject> pendingCodes = new HashMap<>();
    private final Random random = new Random();
    private long seq, lastOrderCode;

    Api(String dataPath) throws IOException, JSONException {
        this.dataPath = dataPath;
        reset();
    }

    void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        uploads.clear();
        lastSms.clear();
        pendingCodes.clear();
        seq = 1000;
    }

    void setSmsAuth(boolean on) throws JSONException {
        data.getJSONObject("config").put("is_sms_auth", on);
    }

    JSONObject call(String path, Map<String, String> p, Map<String, byte[]> f) throws JSONException {
        try {
            switch (path) {
                case "first-launch": return catalogue(ok(null));
                case "sync": return sync(p);
                case "register": return register(p, f);
                case "register/sms": return requestCode(p, "register");
                case "verify-account": return userReply(takeCode("register", p), "Votre compte est vérifié.");
                case "login": return login(p);
                case "change-password":
                case "change-password/sms": return requestCode(p, "password");
                case "reset-password": return resetPassword(p);
                case "change-phone": return changePhone(p, true);
                case "change-phone/sms": return changePhone(p, false);
                case "reset-phone": return resetPhone(p);
                case "account/profile": return userReply(auth(p), null);
                case "account/edit-address": return editAddress(p);
                case "gps/update-location": return updateLocation(p);
                case "push/register-gcm-id": auth(p).put("_gcm_token", p.get("gcm_push_notification_token"));
                    return ok(null);
                case "order/order-refill": return topUp(p);
                case "order/do-transfer": return transfer(p);
                case "order/place-order": return placeOrder(p);
                case "order/pay-sne-bill": return payUtilityBill(p, "sne");
                case "order/pay-snde-bill": return payUtilityBill(p, "snde");
                case "order/pay-canal-bill": return payCableBill(p, "canal");
                case "order/pay-easy-tv-bill": return payCableBill(p, "easy_tv");
                case "ads/get-product": return ok(null).put("feed", found(find("products", "code", p.get("item_code")), "Produit"));
                case "ads/get-company": return ok(null).put("company", found(find("companies", "code", p.get("item_code")), "Entreprise"));
                case "ads/get-feed": return ok(null).put("feed", found(find("feeds", "code", p.get("item_code")), "Annonce"));
                case "ads/post-company": return postCompany(p, f);
                case "back-office/put-app-content": return putAppContent(p, f);
                case "admin/create-supplier": return createSupplier(p, f);
                case "admin/set-user-role": return setUserRole(p);
                case "back-office/get-supplier-orders": return supplierOrders(auth(p), null);
                case "back-office/seize-order":
                case "back-office/process-order":
                case "back-office/deliver-order":
                case "back-office/reject-order":
                case "back-office/assign-order-to-delivery": return orderStep(path.substring("back-office/".length()), p);
                case "back-office/accept-order-delivery": return acceptDelivery(p);
                default: throw new Fail("Ce service n'est pas disponible.");
            }
        } catch (Fail e) {
            JSONObject r = new JSONObject().put("status", false).put("message", e.getMessage());
            if (e.extra != null) {
                for (Iterator<String> it = e.extra.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.put(k, e.extra.get(k));
                }
            }
            return r;
        }
    }

    /** GET photos/{code}[/{size}], files/{code}, pdf/order-receipts/{code}, pdf/bill-receipts/{code}; null = 404. */
    byte[] get(String path, String[] type) throws IOException, JSONException {
        String[] seg = path.split("/");
        if (seg.length >= 2 && (seg[0].equals("photos") || seg[0].equals("files"))) {
            byte[] bytes = uploads.get(seg[1]);
            if (bytes != null) {
                type[0] = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "image/jpeg"
                        : bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png" : "application/octet-stream";
                return bytes;
            }
            if (seg[0].equals("photos") && find("photos", "code", seg[1]) != null) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((seg[1].hashCode() & 0xff) / 255f, 0.5f, 0.85f);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                type[0] = "image/png";
                return out.toByteArray();
            }
        }
        if (seg.length == 3 && seg[0].equals("pdf") && (seg[1].equals("order-receipts") || seg[1].equals("bill-receipts"))) {
            JSONObject o = find("orders", "code", seg[2]);
            if (o == null || seg[1].equals("bill-receipts") != Arrays.asList(BILL_TYPES).contains(o.getString("type"))) {
                return null;
            }
            double total = o.optDouble("order_amount", 0) + o.optDouble("processing_fee", 0) + o.optDouble("shipping_fee", 0) + o.optDouble("tax_amount", 0);
            type[0] = "text/html; charset=utf-8";
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Reçu " + o.getString("code") + "</title></head><body>"
                    + "<h1>Reçu de paiement</h1><p>Commande n° " + o.getString("code") + "</p><p>" + html(o.optString("title"))
                    + "</p><p>Date : " + o.optString("created_at") + "</p><p>Montant total : " + String.format(Locale.US, "%.0f FCFA", total)
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- accounts ----

    private JSONObject sync(Map<String, String> p) throws JSONException {
        JSONObject r = catalogue(ok(null));
        JSONObject u = find("users", "api_token", p.get("api_token"));
        if (u != null) {
            if (p.containsKey("gcm_push_notification_token")) {
                u.put("_gcm_token", p.get("gcm_push_notification_token"));
            }
            r.put("user", userJson(u, true)).put("product_orders", productOrders(ordersOf(u)));
        }
        return r;
    }

    private JSONObject register(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
        String phone = s(p, "phone"), password = s(p, "password");
        if (s(p, "name").isEmpty() || phone.isEmpty() || password.isEmpty()) {
            throw new Fail("Veuillez renseigner votre nom, votre numéro de téléphone et votre code PIN.");
        }
        if (!password.equals(s(p, "password_confirmation"))) {
            throw new Fail("Les deux codes PIN ne correspondent pas.");
        }
        if (find("users", "phone", phone) != null) {
            throw new Fail("Ce numéro de téléphone est déjà utilisé par un autre compte.");
        }
        JSONObject parrin = null;
        if (!s(p, "phone_parrin").isEmpty() && (parrin = find("users", "phone", s(p, "phone_parrin"))) == null) {
            throw new Fail("Aucun parrain n'a ce numéro de téléphone.");
        }
        boolean smsAuth = data.getJSONObject("config").optBoolean("is_sms_auth");
        JSONObject u = new JSONObject().put("code", next("U")).put("name", s(p, "name")).put("phone", phone)
                .put("_password", password).put("api_token", Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()))
                .put("balance", 0).put("balance_buffer_god_father", 0)
                .put("latitude", d(p, "address_latitude")).put("longitude", d(p, "address_longitude")).put("can_use_app", true)
                .put("is_staff", false).put("is_admin", false).put("is_back_office", false).put("is_supplier", false)
                .put("is_sne_ops", false).put("is_snde_ops", false).put("is_canal_ops", false).put("is_easy_tv_ops", false)
                .put("is_delivery_agent", false).put("_verified", !smsAuth)
                .put("address", new JSONObject().put("code", next("A")));
        if (!s(p, "email").isEmpty()) {
            u.put("email", s(p, "email"));
        }
        if (parrin != null) {
            u.put("_parrin", parrin.getString("code"));
        }
        if (f.containsKey("profile_picture")) {
            u.put("_photo", store(f.get("profile_picture")));
        }
        setAddress(u.getJSONObject("address"), p);
        arr("users").put(u);
        if (smsAuth) {
            issueCode("register", u, phone, null);
            return ok("Un code de vérification vous a été envoyé par SMS.");
        }
        return userReply(u, "Bienvenue " + u.getString("name") + ", votre compte est créé.");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = find("users", "phone", s(p, "phone"));
        if (u == null) {
            throw new Fail("Aucun compte n'est associé à ce numéro de téléphone.");
        }
        if (!u.optString("_password").equals(s(p, "password"))) {
            throw new Fail("Code PIN incorrect.");
        }
        if (!u.optBoolean("_verified", true)) {
            throw new Fail("Votre compte n'est pas encore vérifié : saisissez le code reçu par SMS.");
        }
        return userReply(u, "Connexion réussie.");
    }

    private JSONObject requestCode(Map<String, String> p, String kind) throws JSONException {
        JSONObject u = find("users", "phone", s(p, "phone"));
        if (u == null) {
            throw new Fail("Aucun compte n'est associé à ce numéro de téléphone.");
        }
        issueCode(kind, u, u.getString("phone"), null);
        return ok("Un code vous a été envoyé par SMS.");
    }

    private JSONObject resetPassword(Map<String, String> p) throws JSONException {
        String password = s(p, "password");
        if (password.isEmpty() || !password.equals(s(p, "password_confirmation"))) {
            throw new Fail("Les deux codes PIN ne correspondent pas.");
        }
        JSONObject u = takeCode("password", p);
        u.put("_password", password).put("_verified", true);
        return userReply(u, "Votre code PIN a été modifié.");
    }

    private JSONObject changePhone(Map<String, String> p, boolean checkPassword) throws JSONException {
        JSONObject u = find("users", "phone", s(p, "old_phone"));
        if (u == null) {
            throw new Fail("Aucun compte n'est associé à ce numéro de téléphone.");
        }
        if (checkPassword && !u.optString("_password").equals(s(p, "password"))) {
            throw new Fail("Code PIN incorrect.");
        }
        if (s(p, "new_phone").isEmpty() || find("users", "phone", s(p, "new_phone")) != null) {
            throw new Fail("Ce numéro de téléphone est déjà utilisé par un autre compte.");
        }
        issueCode("phone", u, s(p, "new_phone"), s(p, "new_phone"));
        return ok("Un code vous a été envoyé par SMS au nouveau numéro.");
    }

    private JSONObject resetPhone(Map<String, String> p) throws JSONException {
        String newPhone = pendingCodes.containsKey(s(p, "sms_code")) ? pendingCodes.get(s(p, "sms_code")).optString("new_phone") : "";
        if (find("users", "phone", newPhone) != null) {
            throw new Fail("Ce numéro de téléphone est déjà utilisé par un autre compte.");
        }
        takeCode("phone", p).put("phone", newPhone);
        return ok("Votre numéro de téléphone a été modifié.");
    }

    private JSONObject editAddress(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        setAddress(u.getJSONObject("address"), p);
        return userReply(u, "Votre adresse a été modifiée.");
    }

    private JSONObject updateLocation(Map<String, String> p) throws JSONException {
        auth(p).put("latitude", d(p, "latitude")).put("longitude", d(p, "longitude"));
        return ok("Position mise à jour.");
    }

    private JSONObject setUserRole(Map<String, String> p) throws JSONException {
        if (!auth(p).optBoolean("is_admin")) {
            throw new Fail("Cette action est réservée aux administrateurs.");
        }
        JSONObject u = find("users", "phone", s(p, "phone"));
        if (u == null) {
            throw new Fail("Aucun compte n'est associé à ce numéro de téléphone.");
        }
        String action = s(p, "action_type");
        if (action.equals("unset_all")) {
            for (JSONObject role : all("roles")) {
                u.put("is_" + role.getString("code"), false);
            }
            return ok("Tous les rôles de " + u.getString("name") + " ont été retirés.");
        }
        if (find("roles", "code", s(p, "role_code")) == null) {
            throw new Fail("Ce rôle n'existe pas.");
        }
        if (!action.equals("set") && !action.equals("unset")) {
            throw new Fail("Action inconnue.");
        }
        u.put("is_" + s(p, "role_code"), action.equals("set"));
        return ok("Le rôle de " + u.getString("name") + " a été mis à jour.");
    }

    // ---- wallet, orders and bills ----

    private JSONObject topUp(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p), cfg = data.getJSONObject("config");
        double amount = d(p, "amount");
        if (amount < cfg.optDouble("min_topup_amount", 0) || amount > cfg.optDouble("max_topup_amount", Double.MAX_VALUE)) {
            throw new Fail(String.format(Locale.US, "Le montant doit être compris entre %.0f et %.0f FCFA.",
                    cfg.optDouble("min_topup_amount", 0), cfg.optDouble("max_topup_amount", 0)));
        }
        JSONObject o = newOrder(u, "top_up", "Recharge de compte", s(p, "payment_method")).put("order_amount", money(amount))
                .put("order_top_up", new JSONObject().put("amount", money(amount)).put("payment_method", s(p, "payment_method")).put("momo_ref", s(p, "momo_ref")));
        arr("orders").put(o);
        return ok("Votre demande de recharge est enregistrée : votre solde sera crédité après vérification du paiement.");
    }

    private JSONObject transfer(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        double amount = money(d(p, "amount"));
        if (amount <= 0) {
            throw new Fail("Montant invalide.");
        }
        JSONObject to = find("users", "phone", s(p, "receiver_phone"));
        if (to == null) {
            throw new Fail("Aucun compte n'est associé au numéro du bénéficiaire.");
        }
        checkBalance(u, amount);
        u.put("balance", money(u.optDouble("balance", 0) - amount));
        to.put("balance", money(to.optDouble("balance", 0) + amount));
        String transferCode = next("TR");
        JSONObject info = new JSONObject().put("sender_name", u.optString("name")).put("sender_phone", u.optString("phone"))
                .put("receiver_name", to.optString("name")).put("receiver_phone", to.optString("phone"));
        transaction(u, "debit", "Transfert à " + to.optString("name"), amount, null).put("transfer_code", transferCode).put("transfer", info);
        transaction(to, "credit", "Transfert de " + u.optString("name"), amount, null).put("transfer_code", transferCode).put("transfer", info);
        return ok("Transfert effectué.").put("receiver_name", to.optString("name")).put("balance", u.optDouble("balance", 0));
    }

    /** Prices the cart as HelperFunctions.getCartCheckoutAmount estimates it; one order per supplier. */
    private JSONObject placeOrder(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p), cfg = data.getJSONObject("config");
        String delivery = s(p, "delivery_type"), payment = s(p, "payment_method");
        boolean express = delivery.equals("express");
        JSONArray list;
        try {
            list = new JSONArray(s(p, "order_item_list"));
        } catch (JSONException e) {
            list = new JSONArray();
        }
        JSONObject deliveryInfo = new JSONObject().put("delivery_type", delivery).put("contact_name", s(p, "contact_name"))
                .put("contact_phone", s(p, "contact_phone")).put("location_code", s(p, "location_code")).put("cluster", s(p, "cluster"))
                .put("address_line", s(p, "address_line")).put("latitude", d(p, "latitude")).put("longitude", d(p, "longitude"));
        if (p.containsKey("delivery_instructions")) {
            deliveryInfo.put("delivery_instructions", p.get("delivery_instructions"));
        }
        List<JSONObject> orders = new ArrayList<>();
        List<Double> itemFees = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            for (Iterator<String> it = entry == null ? null : entry.keys(); it != null && it.hasNext(); ) {
                String supplierCode = it.next();
                JSONObject supplier = find("suppliers", "code", supplierCode);
                JSONArray lines = entry.optJSONArray(supplierCode);
                if (supplier == null || lines == null) {
                    continue;
                }
                JSONObject o = newOrder(u, "shopping", "Commande " + supplier.optString("business_name"), payment)
                        .put("supplier_code", supplierCode).put("delivery_info", new JSONObject(deliveryInfo.toString()));
                JSONArray items = new JSONArray();
                double subtotal = 0, fees = 0;
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject line = lines.optJSONObject(j);
                    for (Iterator<String> lt = line == null ? null : line.keys(); lt != null && lt.hasNext(); ) {
                        String productCode = lt.next();
                        JSONObject product = find("products", "code", productCode);
                        int qty = line.optInt(productCode);
                        if (product == null || qty <= 0) {
                            continue;
                        }
                        JSONObject discount = find("discounts", "code", product.optString("discount_code", null));
                        double price = product.optDouble("price", 0), paid = price * (1 - (discount == null ? 0 : discount.optDouble("rate", 0)));
                        subtotal += paid * qty;
                        fees += product.optDouble(express ? "item_express_delivery_fee" : "item_delivery_fee", 0) * qty;
                        JSONObject item = new JSONObject().put("code", next("OP")).put("order_code", o.getString("code"))
                                .put("product_code", productCode).put("name", product.optString("name")).put("quantity", qty)
                                .put("unit_price", money(price)).put("paid_price", money(paid)).put("user_code", u.getString("code"))
                                .put("supplier_code", supplierCode).put("supplier_name", supplier.optString("business_name"))
                                .put("supplier_address", supplierAddress(supplier)).put("commercial_offer", product.opt("commercial_offer"));
                        if (product.has("cover_photo")) {
                            item.put("cover_photo", product.get("cover_photo"));
                        }
                        items.put(item);
                    }
                }
                if (items.length() > 0) {
                    itemFees.add(fees);
                    orders.add(o.put("order_product_items", items).put("order_amount", money(subtotal))
                            .put("processing_fee", money(subtotal * cfg.optDouble("purchase_commission_rate", 0)))
                            .put("tax_amount", money(subtotal * cfg.optDouble("tax_rate", 0))));
                }
            }
        }
        if (orders.isEmpty()) {
            throw new Fail("Votre panier est vide.");
        }
        // As the app's estimate: each supplier adds the fees of its own items, or its flat fee when those come to 0;
        // "none" (or anything else) adds nothing.
        double total = 0;
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.get(i);
            double fee = 0;
            if (express || delivery.equals("normal")) {
                fee = itemFees.get(i);
                if (fee == 0) {
                    fee = find("suppliers", "code", o.getString("supplier_code")).optDouble(express ? "express_delivery_fee" : "delivery_fee", 0);
                }
            }
            o.put("shipping_fee", money(fee));
            total += orderTotal(o);
        }
        if (payment.equals("own")) {
            checkBalance(u, money(total));
        }
        for (JSONObject o : orders) {
            if (payment.equals("own")) {
                pay(u, o);
            }
            arr("orders").put(o);
        }
        return userReply(u, "Votre commande a été enregistrée.").put("order_code", orders.get(0).getString("code"));
    }

    private JSONObject payUtilityBill(Map<String, String> p, String company) throws JSONException {
        JSONObject u = auth(p);
        double amount = money(d(p, "bill_amount"));
        if (amount <= 0) {
            throw new Fail("Le montant de la facture est invalide.");
        }
        JSONObject bill = new JSONObject().put("subscriber_name", s(p, "subscriber_name")).put("bill_address", s(p, "bill_address"))
                .put("bill_number", s(p, "bill_number")).put("bill_number_momo", s(p, "bill_number_momo"))
                .put("bill_number_client", s(p, "bill_number_client")).put("bill_amount", amount).put("is_receipt", false);
        if (company.equals("snde")) {
            bill.put("bill_agency", s(p, "bill_agency"));
        }
        JSONObject o = newOrder(u, company, "Facture " + company.toUpperCase(Locale.ROOT) + " n° " + s(p, "bill_number"), "own")
                .put("order_amount", amount).put("processing_fee", data.getJSONObject("config").optDouble(company + "_service_fee", 0))
                .put("tax_amount", money(amount * data.getJSONObject("config").optDouble("tax_rate", 0))).put("order_" + company, bill);
        return billPaid(u, o);
    }

    private JSONObject payCableBill(Map<String, String> p, String company) throws JSONException {
        JSONObject u = auth(p), plan = find("cable_plans", "code", s(p, "plan_code"));
        if (plan == null || !company.equals(plan.optString("company"))) {
            throw new Fail("Cette formule d'abonnement n'existe pas.");
        }
        int qty = (int) d(p, "cable_qty");
        if (qty < 1) {
            throw new Fail("La durée de l'abonnement est invalide.");
        }
        JSONObject o = newOrder(u, company, "Abonnement " + plan.optString("name") + " (" + qty + " mois)", "own")
                .put("order_amount", money(plan.optDouble("price", 0) * qty)).put("processing_fee", money(plan.optDouble("service_fee", 0) * qty))
                .put("order_" + company, new JSONObject().put("plan_code", plan.getString("code")).put("card_number", s(p, "card_number"))
                        .put("subscriber_name", s(p, "subscriber_name")).put("bill_address", s(p, "bill_address")).put("item_quantity", qty));
        return billPaid(u, o);
    }

    private JSONObject billPaid(JSONObject u, JSONObject o) throws JSONException {
        checkBalance(u, orderTotal(o));
        pay(u, o);
        arr("orders").put(o);
        return userReply(u, "Votre paiement a été effectué.").put("order_code", o.getString("code"));
    }

    // ---- back office ----

    private JSONObject orderStep(String step, Map<String, String> p) throws JSONException {
        JSONObject u = auth(p), o = find("orders", "code", s(p, "order_code"));
        if (o == null || !visible(u, o)) {
            throw new Fail("Commande introuvable.");
        }
        if (o.optBoolean("is_cancelled")) {
            throw new Fail("Cette commande a été annulée.");
        }
        switch (step) {
            case "seize-order":
                o.put("is_seized", true);
                return supplierOrders(u, "La commande est acceptée.");
            case "process-order":
                if (!o.optBoolean("is_seized")) {
                    throw new Fail("La commande doit d'abord être acceptée.");
                }
                o.put("is_processed", true);
                if (o.getString("type").equals("top_up") && !o.optBoolean("_credited")) {
                    JSONObject owner = find("users", "code", o.getString("user_code"));
                    owner.put("balance", money(owner.optDouble("balance", 0) + o.optDouble("order_amount", 0)));
                    transaction(owner, "credit", "Recharge de compte", o.optDouble("order_amount", 0), o.getString("code"));
                    o.put("_credited", true);
                }
                return supplierOrders(u, "Le traitement de la commande est terminé.");
            case "deliver-order":
                if (!o.optBoolean("is_processed")) {
                    throw new Fail("La commande doit d'abord être traitée.");
                }
                o.put("is_delivered", true);
                return supplierOrders(u, "La commande est livrée.");
            case "reject-order":
                o.put("is_cancelled", true).put("cancel_reason", s(p, "cancel_reason"));
                if (o.optDouble("_paid", 0) > 0) {
                    JSONObject owner = find("users", "code", o.getString("user_code"));
                    owner.put("balance", money(owner.optDouble("balance", 0) + o.getDouble("_paid")));
                    transaction(owner, "credit", "Remboursement de la commande " + o.getString("code"), o.getDouble("_paid"), o.getString("code"));
                    o.put("_paid", 0);
                }
                return supplierOrders(u, "La commande est annulée.");
            default:
                JSONObject agent = find("users", "phone", s(p, "agent_phone"));
                if (agent == null || !agent.optBoolean("is_delivery_agent")) {
                    throw new Fail("Ce numéro n'appartient à aucun livreur.");
                }
                o.put("_agent", agent.getString("code"));
                return supplierOrders(u, "La commande est confiée à " + agent.optString("name") + ".");
        }
    }

    private JSONObject supplierOrders(JSONObject u, String message) throws JSONException {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject o : all("orders")) {
            if (visible(u, o) && !o.optBoolean("is_cancelled")) {
                orders.add(o);
            }
        }
        return ok(message).put("supplier_orders", ordersJson(orders)).put("product_orders", productOrders(orders));
    }

    /** Admins see every order; the other roles the orders of their trade, suppliers their own, agents those assigned. */
    private boolean visible(JSONObject u, JSONObject o) throws JSONException {
        String type = o.getString("type");
        return u.optBoolean("is_admin")
                || u.optBoolean("is_back_office") && (type.equals("top_up") || type.equals("shopping"))
                || u.optBoolean("is_supplier") && u.getString("code").equals(o.optString("supplier_code"))
                || u.optBoolean("is_delivery_agent") && u.getString("code").equals(o.optString("_agent"))
                || Arrays.asList(BILL_TYPES).contains(type) && u.optBoolean("is_" + type + "_ops");
    }

    private JSONObject acceptDelivery(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p), o = find("orders", "code", s(p, "order_code"));
        if (o == null || !u.getString("code").equals(o.optString("user_code"))) {
            throw new Fail("Commande introuvable.");
        }
        o.put("is_received", true);
        return userReply(u, "Merci d'avoir confirmé la réception de votre commande.");
    }

    private JSONObject postCompany(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
        auth(p);
        JSONObject category = find("business_categories", "code", s(p, "category_code"));
        if (category == null || find("display_formats", "code", s(p, "format_code")) == null) {
            throw new Fail("Veuillez choisir une catégorie et un format d'affichage.");
        }
        JSONObject c = new JSONObject().put("code", next("C")).put("name", s(p, "name")).put("slogan", s(p, "slogan"))
                .put("description", s(p, "description")).put("phone", s(p, "phone")).put("priority", (int) d(p, "priority"))
                .put("is_diffuse", false).put("location_code", s(p, "location_code")).put("cluster", s(p, "cluster"))
                .put("address_line", s(p, "address_line")).put("latitude", d(p, "latitude")).put("longitude", d(p, "longitude"))
                .put("category_code", category.getString("code")).put("category_name", category.optString("name"))
                .put("group_code", category.optString("group_code", category.getString("code"))).put("format_code", s(p, "format_code"));
        JSONArray photos = storePhotos(c, f);
        arr("companies").put(c);
        return ok("Votre annonce a été soumise.").put("company", c).put("photos", photos);
    }

    private JSONObject putAppContent(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
        JSONObject u = auth(p);
        if (!u.optBoolean("is_admin") && !u.optBoolean("is_back_office") && !u.optBoolean("is_supplier")) {
            throw new Fail("Vous n'êtes pas autorisé à modifier le catalogue.");
        }
        boolean product = s(p, "item_type").equals("product");
        String table = product ? "products" : "product_categories";
        JSONObject item = p.containsKey("item_code") ? find(table, "code", p.get("item_code")) : new JSONObject();
        if (item == null) {
            throw new Fail(product ? "Ce produit n'existe pas." : "Cette catégorie n'existe pas.");
        }
        JSONObject category = find("product_categories", "code", p.get("p_cat_code"));
        item.put("name", s(p, "name")).put("description", s(p, "description"));
        if (product) {
            if (category == null && !item.has("category_code")) {
                throw new Fail("Veuillez choisir une catégorie.");
            }
            if (!item.has("code")) {
                String code = next("P");
                item.put("code", code).put("product_code", code).put("priority", 0).put("view_count", 0)
                        .put("is_active", true).put("is_diffuse", false).put("is_urgent", false).put("supplier_code", u.getString("code"));
            }
            item.put("commercial_offer", p.get("commercial_offer")).put("price", d(p, "price"))
                    .put("item_delivery_fee", d(p, "item_delivery_fee")).put("item_express_delivery_fee", d(p, "item_express_delivery_fee"))
                    .put("deal_type", s(p, "deal_type")).put("discount_code", p.get("discount_code"));
            if (category != null) {
                JSONObject group = find("product_categories", "code", category.optString("group_code", null));
                item.put("category_code", category.getString("code")).put("category_name", category.optString("name"))
                        .put("type", category.optString("type")).put("group_code", group == null ? category.getString("code") : group.getString("code"))
                        .put("group_name", group == null ? category.optString("name") : group.optString("name"));
            }
        } else {
            if (!item.has("code")) {
                JSONObject supplier = find("suppliers", "code", u.getString("code"));
                item.put("code", next("PC")).put("priority", 0).put("type", supplier == null ? "shop" : supplier.optString("type"));
            }
            if (category != null && !category.getString("code").equals(item.getString("code"))) {
                item.put("group_code", category.getString("code")).put("type", category.optString("type"));
            }
        }
        JSONArray photos = storePhotos(item, f);
        if (!p.containsKey("item_code")) {
            arr(table).put(item);
        }
        return ok(product ? "Le produit est enregistré." : "La catégorie est enregistrée.").put(product ? "product" : "p_cat", item).put("photos", photos);
    }

    private JSONObject createSupplier(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
        JSONObject u = auth(p);
        if (find("suppliers", "code", u.getString("code")) != null) {
            throw new Fail("Vous avez déjà une boutique.");
        }
        if (s(p, "business_name").isEmpty() || s(p, "type").isEmpty()) {
            throw new Fail("Veuillez renseigner le type et le nom de la boutique.");
        }
        JSONObject supplier = new JSONObject().put("code", u.getString("code")).put("supplier_code", u.getString("code"))
                .put("business_name", s(p, "business_name")).put("type", s(p, "type")).put("description", s(p, "description"))
                .put("phone", s(p, "phone")).put("email", p.get("email")).put("delivery_fee", d(p, "delivery_fee"))
                .put("express_delivery_fee", d(p, "express_delivery_fee")).put("priority", 0).put("location_code", s(p, "location_code"))
                .put("cluster", s(p, "cluster")).put("address_line", s(p, "address_line")).put("latitude", d(p, "latitude"))
                .put("longitude", d(p, "longitude"));
        if (f.containsKey("logo")) {
            String code = store(f.get("logo"));
            arr("photos").put(new JSONObject().put("code", code).put("type", "cover").put("imageable_id", supplier.getString("code")));
            supplier.put("cover_photo", new JSONObject().put("code", code));
        }
        arr("suppliers").put(supplier);
        u.put("is_supplier", true);
        return ok("Votre boutique " + supplier.getString("business_name") + " est créée.");
    }

    // ---- helpers ----

    private JSONObject catalogue(JSONObject r) throws JSONException {
        r.put("app_config", data.getJSONObject("config"));
        for (String key : CATALOGUE) {
            r.put(key, arr(key));
        }
        return r;
    }

    private JSONObject userReply(JSONObject u, String message) throws JSONException {
        return ok(message).put("user", userJson(u, true)).put("product_orders", productOrders(ordersOf(u)));
    }

    private JSONObject userJson(JSONObject u, boolean full) throws JSONException {
        JSONObject r = new JSONObject();
        for (Iterator<String> it = u.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_") && (full || k.matches("code|name|phone|latitude|longitude"))) {
                r.put(k, u.get(k));
            }
        }
        if (full) {
            int sponsored = 0;
            for (JSONObject o : all("users")) {
                sponsored += u.getString("code").equals(o.optString("_parrin")) ? 1 : 0;
            }
            JSONObject parrin = find("users", "code", u.optString("_parrin", null));
            r.put("users_count", sponsored).put("subjects_count", sponsored).put("parrin", parrin == null ? null : userJson(parrin, false))
                    .put("photo", u.has("_photo") ? new JSONObject().put("code", u.getString("_photo")) : null)
                    .put("orders", ordersJson(ordersOf(u)));
            JSONArray transactions = new JSONArray();
            for (JSONObject t : all("transactions")) {
                if (u.getString("code").equals(t.optString("user_code"))) {
                    transactions.put(t);
                }
            }
            r.put("transactions", transactions);
        }
        return r;
    }

    private JSONArray ordersJson(List<JSONObject> orders) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : orders) {
            JSONObject r = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.startsWith("_")) {
                    r.put(k, o.get(k));
                }
            }
            JSONObject agent = find("users", "code", o.optString("_agent", null));
            if (agent != null) {
                r.put("delivery_info", new JSONObject(o.getJSONObject("delivery_info").toString()).put("delivery_agent", userJson(agent, false)));
            }
            a.put(r);
        }
        return a;
    }

    private List<JSONObject> ordersOf(JSONObject u) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : all("orders")) {
            if (u.getString("code").equals(o.optString("user_code"))) {
                r.add(o);
            }
        }
        return r;
    }

    /** The product lines of these orders, only for products still in the catalogue. */
    private JSONArray productOrders(List<JSONObject> orders) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject o : orders) {
            JSONArray items = o.optJSONArray("order_product_items");
            for (int i = 0; items != null && i < items.length(); i++) {
                if (find("products", "code", items.getJSONObject(i).optString("product_code")) != null) {
                    r.put(items.getJSONObject(i));
                }
            }
        }
        return r;
    }

    private JSONObject newOrder(JSONObject u, String type, String title, String payment) throws JSONException {
        lastOrderCode = Math.max(System.currentTimeMillis(), lastOrderCode + 1);
        return new JSONObject().put("code", String.valueOf(lastOrderCode)).put("created_at", now()).put("user_code", u.getString("code"))
                .put("type", type).put("title", title).put("payment_method", payment).put("order_amount", 0).put("processing_fee", 0)
                .put("shipping_fee", 0).put("tax_amount", 0).put("delivery_info", new JSONObject().put("delivery_type", "none"))
                .put("is_cancelled", false).put("is_acknowledged", true).put("is_seized", false).put("is_processed", false)
                .put("is_delivered", false).put("is_received", false);
    }

    private static double orderTotal(JSONObject o) {
        return money(o.optDouble("order_amount", 0) + o.optDouble("processing_fee", 0) + o.optDouble("shipping_fee", 0) + o.optDouble("tax_amount", 0));
    }

    private void checkBalance(JSONObject u, double amount) throws JSONException {
        double balance = u.optDouble("balance", 0);
        if (balance < amount) {
            throw new Fail(String.format(Locale.US, "Solde insuffisant : il vous faut %.0f FCFA, votre solde est de %.0f FCFA.", amount, balance),
                    new JSONObject().put("low_balance", balance));
        }
    }

    /** Debits the order's total from the balance and records it as paid. */
    private void pay(JSONObject u, JSONObject o) throws JSONException {
        double total = orderTotal(o);
        u.put("balance", money(u.optDouble("balance", 0) - total));
        o.put("_paid", total);
        transaction(u, "debit", o.getString("title"), total, o.getString("code"));
    }

    private JSONObject transaction(JSONObject u, String type, String title, double amount, String orderCode) throws JSONException {
        JSONObject t = new JSONObject().put("code", next("T")).put("created_at", now()).put("type", type).put("title", title)
                .put("total_amount", money(amount)).put("user_code", u.getString("code")).put("order_code", orderCode);
        arr("transactions").put(t);
        return t;
    }

    private void issueCode(String kind, JSONObject u, String phone, String newPhone) throws JSONException {
        for (Iterator<JSONObject> it = pendingCodes.values().iterator(); it.hasNext(); ) {
            JSONObject e = it.next();
            if (kind.equals(e.getString("kind")) && u.getString("code").equals(e.getString("user"))) {
                it.remove();
            }
        }
        String code;
        do {
            code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        } while (pendingCodes.containsKey(code));
        pendingCodes.put(code, new JSONObject().put("kind", kind).put("user", u.getString("code")).put("new_phone", newPhone));
        lastSms.put(phone, code);
    }

    /** The account a pending SMS code of this kind was issued for; the code is used up. */
    private JSONObject takeCode(String kind, Map<String, String> p) throws JSONException {
        JSONObject e = pendingCodes.get(s(p, "sms_code"));
        if (e == null || !kind.equals(e.getString("kind"))) {
            throw new Fail("Ce code est invalide ou a expiré.");
        }
        pendingCodes.remove(s(p, "sms_code"));
        return find("users", "code", e.getString("user")).put("_verified", true);
    }

    private JSONObject auth(Map<String, String> p) throws JSONException {
        JSONObject u = find("users", "api_token", p.get("api_token"));
        if (u == null) {
            throw new Fail("Votre session a expiré, veuillez vous reconnecter.");
        }
        return u;
    }

    private void setAddress(JSONObject a, Map<String, String> p) throws JSONException {
        a.put("type", s(p, "address_type")).put("location_code", s(p, "address_location_code")).put("cluster", s(p, "address_cluster"))
                .put("address_line", s(p, "address_line")).put("latitude", d(p, "address_latitude")).put("longitude", d(p, "address_longitude"));
    }

    private String supplierAddress(JSONObject supplier) throws JSONException {
        JSONObject location = find("locations", "code", supplier.optString("location_code", null));
        return supplier.optString("address_line") + (location == null ? "" : ", " + location.optString("name"));
    }

    /** Stores image0..image9 as photos of the item; the first new one becomes its cover. */
    private JSONArray storePhotos(JSONObject item, Map<String, byte[]> f) throws JSONException {
        JSONArray photos = new JSONArray();
        for (int i = 0; i < 10; i++) {
            if (f.containsKey("image" + i)) {
                String code = store(f.get("image" + i));
                JSONObject photo = new JSONObject().put("code", code).put("type", photos.length() == 0 ? "cover" : "gallery")
                        .put("imageable_id", item.getString("code"));
                arr("photos").put(photo);
                photos.put(photo);
            }
        }
        if (photos.length() > 0) {
            item.put("cover_photo", new JSONObject().put("code", photos.getJSONObject(0).getString("code")));
        }
        return photos;
    }

    private String store(byte[] bytes) {
        String code = next("PH");
        uploads.put(code, bytes);
        return code;
    }

    private JSONObject found(JSONObject item, String what) {
        if (item == null) {
            throw new Fail(what + " introuvable.");
        }
        return item;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject o : all(table)) {
            if (value != null && value.equals(o.optString(key, null))) {
                return o;
            }
        }
        return null;
    }

    private List<JSONObject> all(String table) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = arr(table);
        for (int i = 0; i < a.length(); i++) {
            r.add(a.getJSONObject(i));
        }
        return r;
    }

    private JSONArray arr(String table) throws JSONException {
        if (!data.has(table)) {
            data.put(table, new JSONArray());
        }
        return data.getJSONArray(table);
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("message", message);
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static double d(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
