/*
 * Builds ProductCategory objects from JSON. parseJsonArray walks the array in order, and
 * parseJsonObject fills a fresh category key by key, skipping any key that is absent or JSON null.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryJsonParser implements JsonParserInterface<ProductCategory> {
    
    @Override
    public List<ProductCategory> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<ProductCategory> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public ProductCategory parseJsonObject(JSONObject jsonObject) throws JSONException {

        ProductCategory item = new ProductCategory();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("type")) item.setType(jsonObject.getString("type"));

        if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));

        if (!jsonObject.isNull("description")) item.setDescription(jsonObject.getString("description"));

        // priority is read with getInt, so a fractional number is truncated, e.g. 3.9 gives 3. A
        // non-numeric value throws JSONException and abandons the category.
        if (!jsonObject.isNull("priority")) item.setPriority(jsonObject.getInt("priority"));

        if (!jsonObject.isNull("group_code")) item.setGroupCode(jsonObject.getString("group_code"));

        // Only the cover photo's code is stored on the category. The nested object is parsed
        // through PhotoJsonParser, and the rest of it is dropped.
        if (!jsonObject.isNull("cover_photo")) {

            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));

            item.setCoverPhotoCode(photo.getCode());
        }

        return item;
    }
}
