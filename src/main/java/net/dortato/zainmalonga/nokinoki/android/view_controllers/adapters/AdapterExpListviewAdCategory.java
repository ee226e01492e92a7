/*
 * Supplies an AnimatedExpandableListView with a two-level tree of AdCategory items. groupList
 * gives the top-level categories in display order, and childrenListMap maps each of them to its
 * sub-categories. Group rows show a thumbnail passed to GlideHelper, a name and a description.
 * Child rows show a name, plus a description only when one is present. Every child lookup goes
 * from group position to category to map entry, so the map needs a list for every group, found
 * through the category class's equals and hashCode.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AnimatedExpandableListView;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;

// adapter
public class AdapterExpListviewAdCategory extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<AdCategory> groupList;
    /**
     * Keyed by the same AdCategory objects held in groupList, with each value being that group's
     * child list in display order.
     */
    private Map<AdCategory, List<AdCategory>> childrenListMap;

    public AdapterExpListviewAdCategory(Context context, List<AdCategory> groupList, Map<AdCategory, List<AdCategory>> childrenListMap) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.groupList = groupList;
        this.childrenListMap = childrenListMap;
    }

    // ==================================================================//
    // CHILD PART
    // ==================================================================//

    /*
     * Child: get child data
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For example, (1, 0) takes the second top-level category and returns the first entry of
        // its list in the map. A group with no map entry makes the next line throw
        // NullPointerException.
        AdCategory topCat = groupList.get(groupPosition);
        List<AdCategory> subCatList = childrenListMap.get(topCat);
        return subCatList.get(childPosition);
    }

    /*
     * Child id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the bare child position, so the first child of every group gets 0.
        return childPosition;
    }

    /*
     * Child View
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // get data based on groupPosition and childPosition
        final AdCategory item = (AdCategory) getChild(groupPosition, childPosition);

        // holder pattern
        final ChildHolder holder = new ChildHolder();
        // A new row is inflated on every call and the incoming convertView is not reused, so the
        // holder only lives for this call.
        convertView = inflater.inflate(R.layout.adapter_elv_item_business_category_child, parent, false);

        holder.textViewTitle = convertView.findViewById(R.id.textViewTitle);
        holder.textViewDescription = convertView.findViewById(R.id.textViewDescription);

        holder.textViewTitle.setText(item.getName());
        // The description view is hidden when it is null or empty, so the child row shrinks to its
        // title alone.
        if(item.getDescription() != null && !TextUtils.isEmpty(item.getDescription())) {
            holder.textViewDescription.setText(item.getDescription());
            holder.textViewDescription.setVisibility(View.VISIBLE);
        } else
            holder.textViewDescription.setVisibility(View.GONE);

        return convertView;
    }

    /*
     * Child count
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Throws NullPointerException if the group's category has no entry in childrenListMap. An
        // empty list gives a group that expands to nothing.
        return childrenListMap.get(getGroup(groupPosition)).size();
    }

    // ==================================================================//
    // GROUP PART
    // ==================================================================//

    /*
     * Group: get group data
     */
    @Override
    public AdCategory getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /*
     * Group count
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /*
     * Group id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position, so it follows the order of groupList rather than the
        // category itself.
        return groupPosition;
    }

    /*
     * Group view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // get data based on groupPosition
        final AdCategory item = getGroup(groupPosition);

        // holder pattern
        final GroupHolder holder = new GroupHolder();
        // Group rows inflate their own layout on every call, the same way child rows do.
        convertView = inflater.inflate(R.layout.adapter_elv_item_business_category_parent, parent, false);
        holder.imageViewThumbnail = convertView.findViewById(R.id.imageViewThumbnail);
        holder.textViewTitle = convertView.findViewById(R.id.textViewTitle);
        holder.textViewDescription = convertView.findViewById(R.id.textViewDescription);

        // The adapter's context, the thumbnail URL and the target view are all handed to
        // GlideHelper, which does the loading.
        GlideHelper.loadImageFromNetwork(mContext, item.getThumbnailURL(), holder.imageViewThumbnail);
        holder.textViewTitle.setText(item.getName());
        // Unlike child rows, the description is set as it is, with no check for null or empty and
        // no change to its visibility.
        holder.textViewDescription.setText(item.getDescription());
        return convertView;
    }

    // ==================================================================//
    // COMMON PART
    // ==================================================================//

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on every child row.
        return true;
    }

    // ==================================================================//
    // HOLDER PATTERN
    // ==================================================================//

    /*
     * Group Holder
     */
    private static class GroupHolder {
        /**
         * Exists only to hold the view references of a single getGroupView call.
         */
        ImageView imageViewThumbnail;
        TextView textViewTitle, textViewDescription;
    }

    /*
     * Child Holder
     */
    private static class ChildHolder {
        TextView textViewTitle, textViewDescription;
    }
}
