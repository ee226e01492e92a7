/*
 * Turns a user's transaction JSON into Transaction objects, building the list by feeding each
 * array element to parseJsonObject. Each field is set only when its key exists with a non-null
 * value. The creation timestamp string is converted through DateHelper. An optional nested
 * transfer object is flattened into four sender and receiver fields on the transaction itself.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Transaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet de décomposer la liste des transactions d'un utilisateur au format JSON et de les retourner
 * sous formes d'objets (JAVA)
 */
public class TransactionJsonParser implements JsonParserInterface<Transaction> {
    @Override
    public List<Transaction> parseJsonArray(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject;
        List<Transaction> items = new ArrayList<>();

        // Elements are parsed in order, and each must be a JSON object, otherwise the cast throws
        // ClassCastException.
        for(int i = 0; i< jsonArray.length(); i++) {
            jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Transaction parseJsonObject(JSONObject jsonObject) throws JSONException {
        Transaction item = new Transaction();
        if(!jsonObject.isNull("code"))
            item.setCode(jsonObject.getString("code"));
        // created_at is read as a string and handed to DateHelper, so its text must match the
        // format that parseDateFromDBDateTimeStringFormat expects.
        if(!jsonObject.isNull("created_at"))
            item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("created_at")));
        if(!jsonObject.isNull("type"))
            item.setType(jsonObject.getString("type"));
        if(!jsonObject.isNull("title"))
            item.setTitle(jsonObject.getString("title"));
        if(!jsonObject.isNull("total_amount"))
            item.setTotalAmount(jsonObject.getDouble("total_amount"));
        if(!jsonObject.isNull("user_code"))
            item.setUserCode(jsonObject.getString("user_code"));
        if(!jsonObject.isNull("order_code"))
            item.setOrderCode(jsonObject.getString("order_code"));
        // transfer_code and the transfer object are read independently, so a payload can carry
        // either, both or neither, and the code is never taken from the nested object.
        if(!jsonObject.isNull("transfer_code"))
            item.setTransferCode(jsonObject.getString("transfer_code"));
        // Sender and receiver details are copied one by one. For example, a transfer with only
        // sender_name set fills that single field and leaves the other three untouched.
        if(!jsonObject.isNull("transfer")) {
            JSONObject transferJSON = jsonObject.getJSONObject("transfer");
            if(!transferJSON.isNull("sender_name"))
                item.setTransferSenderName(transferJSON.getString("sender_name"));
            if(!transferJSON.isNull("sender_phone"))
                item.setTransferSenderPhone(transferJSON.getString("sender_phone"));
            if(!transferJSON.isNull("receiver_name"))
                item.setTransferReceiverName(transferJSON.getString("receiver_name"));
            if(!transferJSON.isNull("receiver_phone"))
                item.setTransferReceiverPhone(transferJSON.getString("receiver_phone"));
        }

        return item;
    }
}
