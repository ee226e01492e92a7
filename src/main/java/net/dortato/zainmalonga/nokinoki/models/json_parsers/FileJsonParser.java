package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one file object; missing or null keys keep the model defaults.
 */
public class FileJsonParser implements JsonParserInterface<File> {
    /**
     * Order is kept, and empty input gives an empty list. One bad element fails the whole call.
     */
    @Override
    public List<File> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<File> items = new ArrayList<>();

        //Check out the items
        for (int i = 0; i < jsonArray.length(); i++) {
            //Init json object
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

            //Add item to the list
            items.add(parseJsonObject(jsonObject));
        }

        //Return parsed items
        return items;
    }

    @Override
    public File parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        File item = new File();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("type")) {
            item.setType(jsonObject.getString("type"));
        }

        if (!jsonObject.isNull("fileable_id")) {
            item.setFileableId(jsonObject.getString("fileable_id"));
        }

        //Return new item
        return item;
    }
}
