/*
 * Builds User objects from JSON, including the nested data a user payload can carry. Scalar fields
 * and role flags are copied only when their key is present and not null. Nested pieces are
 * delegated: the address goes to UserAddressJsonParser, the photo to PhotoJsonParser (keeping only
 * its code), transactions to TransactionJsonParser, orders to OrderJsonParser, and the sponsor
 * under parrin back to this same parser. parseJsonArray applies parseJsonObject to each element in
 * order.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser implements JsonParserInterface<User> {
    @Override
    public User parseJsonObject(JSONObject jsonObject) throws JSONException {
        User item = new User();
        if(!jsonObject.isNull("code"))
            item.setCode(jsonObject.getString("code"));
        if(!jsonObject.isNull("name"))
            item.setName(jsonObject.getString("name"));
        if(!jsonObject.isNull("phone"))
            item.setPhone(jsonObject.getString("phone"));
        if(!jsonObject.isNull("email"))
            item.setEmail(jsonObject.getString("email"));
        if(!jsonObject.isNull("balance"))
            item.setBalance(jsonObject.getDouble("balance"));
        // The JSON key balance_buffer_god_father feeds setBalanceParrin, so the key and the
        // property name differ.
        if(!jsonObject.isNull("balance_buffer_god_father"))
            item.setBalanceParrin(jsonObject.getDouble("balance_buffer_god_father"));
        // Both counts are read as longs, so values beyond int range still fit.
        if(!jsonObject.isNull("users_count"))
            item.setUsersCount(jsonObject.getLong("users_count"));
        if(!jsonObject.isNull("subjects_count"))
            item.setSubjectsCount(jsonObject.getLong("subjects_count"));
        if(!jsonObject.isNull("api_token"))
            item.setApiToken(jsonObject.getString("api_token"));
        if(!jsonObject.isNull("latitude"))
            item.setLatitude(jsonObject.getDouble("latitude"));
        if(!jsonObject.isNull("longitude"))
            item.setLongitude(jsonObject.getDouble("longitude"));
        // Each flag below is read with getBoolean. A missing or null key leaves the flag untouched
        // rather than setting it to false, and a value that can't be read as a boolean throws
        // JSONException.
        if(!jsonObject.isNull("can_use_app"))
            item.setCanUseApp(jsonObject.getBoolean("can_use_app"));
        if(!jsonObject.isNull("is_staff"))
            item.setStaff(jsonObject.getBoolean("is_staff"));
        if(!jsonObject.isNull("is_admin"))
            item.setAdmin(jsonObject.getBoolean("is_admin"));
        if(!jsonObject.isNull("is_back_office"))
            item.setBackOffice(jsonObject.getBoolean("is_back_office"));
        if(!jsonObject.isNull("is_supplier"))
            item.setSupplier(jsonObject.getBoolean("is_supplier"));
        if(!jsonObject.isNull("is_sne_ops"))
            item.setSNEOps(jsonObject.getBoolean("is_sne_ops"));
        if(!jsonObject.isNull("is_snde_ops"))
            item.setSNDEOps(jsonObject.getBoolean("is_snde_ops"));
        if(!jsonObject.isNull("is_canal_ops"))
            item.setCanalOps(jsonObject.getBoolean("is_canal_ops"));
        if(!jsonObject.isNull("is_easy_tv_ops"))
            item.setEasyTVOps(jsonObject.getBoolean("is_easy_tv_ops"));
        if(!jsonObject.isNull("is_delivery_agent"))
            item.setDeliveryAgent(jsonObject.getBoolean("is_delivery_agent"));
        if(!jsonObject.isNull("address")) {
            UserAddress userAddresses = new UserAddressJsonParser().parseJsonObject(jsonObject.getJSONObject("address"));
            item.setAddress(userAddresses);
        }
        if(!jsonObject.isNull("photo")) {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("photo"));
            item.setPhotoCode(photo.getCode());
        }
        // The sponsor is parsed recursively with a new UserJsonParser, so a sponsor carrying its
        // own parrin is parsed too, as deep as the JSON nests. Besides storing the full object,
        // this block copies the sponsor's code, name and phone into separate fields on this user.
        if(!jsonObject.isNull("parrin")) {
            User parrin = new UserJsonParser().parseJsonObject(jsonObject.getJSONObject("parrin"));
            if(parrin != null) {
                item.setParrin(parrin);
                item.setCodeParrin(parrin.getCode());
                item.setNomParrin(parrin.getName());
                item.setPhoneParrin(parrin.getPhone());
            }
        }
        // transactions and orders must be JSON arrays. getJSONArray throws JSONException for any
        // other value, and each array is parsed whole before being passed to its setter.
        if(!jsonObject.isNull("transactions")) {
            item.setTransactionList(new TransactionJsonParser().parseJsonArray(jsonObject.getJSONArray("transactions")));
        }
        if(!jsonObject.isNull("orders")) {
            item.setOrders(new OrderJsonParser().parseJsonArray(jsonObject.getJSONArray("orders")));
        }

        return item;
    }

    @Override
    public List<User> parseJsonArray(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject;
        List<User> items = new ArrayList<>();

        // Elements are parsed in index order. A non-object element fails the cast with
        // ClassCastException, and an empty array returns an empty list.
        for(int i = 0; i< jsonArray.length(); i++) {
            jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }
        return items;
    }
}
