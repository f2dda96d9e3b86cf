/*
 * Lists contacts in an expandable list grouped under their first letter, so the user can pick one
 * member. The constructor copies the contacts into an AssortPinyinList, sorts the group keys with
 * LanguageComparator_EN and the members of each group with LanguageComparator_CN. The adapter
 * never rebuilds that grouping. Tapping a member sets isTeam to true only on contacts with that
 * ID, redraws the list and reports the ID through the getmyid callback.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.sportgroup.GroupTransferMain;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.utils.alphasort.AssortPinyinList;
import com.privevel.mobile.hittsports.utils.alphasort.LanguageComparator_CN;
import com.privevel.mobile.hittsports.utils.alphasort.LanguageComparator_EN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberAdapter extends BaseExpandableListAdapter {
    private List<ContactInfoBase> strList;
    private LayoutInflater inflater;
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private EventBus eventbus;
    /**
     * Callback that receives the ID of the tapped member.
     */
    private GroupTransferMain.getMyid getmyid;

    /**
     * A null list is replaced by an empty one before sorting, so the grouping ends up with no
     * groups.
     */
    public MemberAdapter(final Context context, List<ContactInfoBase> strList,DisplayImageOptions options,EventBus eventbus,GroupTransferMain.getMyid getmyid) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.strList = strList;
        this.eventbus = eventbus;
        this.getmyid = getmyid;
        if (strList == null)
            this.strList = new ArrayList<ContactInfoBase>();
        this.imageOptions = options;
        sort();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Groups are built by adding each contact to the hash list; key order is set once by the
     * English comparator, then each group's members are sorted by the Chinese comparator.
     */
    private void sort() {
        for (ContactInfoBase contact : strList) {
            assort.getHashList().add(contact);
        }

        assort.getHashList().sortKeyComparator(cnSortgroup);

        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition,childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_group_transfer,null);
        }
        LinearLayout listitem_contact_ll = (LinearLayout) convertView.findViewById(R.id.listitem_grouptransfer_ll);
        ImageView listitem_contact_logo = (ImageView) convertView.findViewById(R.id.listitem_grouptransfer_logo);
        CheckBox listitem_grouptransfer_select = (CheckBox) convertView.findViewById(R.id.listitem_grouptransfer_select);
        TextView listitem_contact_name = (TextView) convertView.findViewById(R.id.listitem_grouptransfer_name);

        // The name, logo and check state are all read from the sorted grouping, not from strList,
        // so positions follow the sorted order.
        listitem_contact_name.setText(assort.getHashList().getValueIndex(groupPosition,childPosition).getName());
        imageLoader.displayImage(assort.getHashList().getValueIndex(groupPosition,childPosition).getLogo(),
                listitem_contact_logo, imageOptions);
        // The checkbox only mirrors isTeam; the tap on the whole row, not the checkbox, changes
        // the selection.
        if(assort.getHashList().getValueIndex(groupPosition,childPosition).isTeam()){
            listitem_grouptransfer_select.setChecked(true);
        }else{
            listitem_grouptransfer_select.setChecked(false);
        }

        final int userid = assort.getHashList().getValueIndex(groupPosition,childPosition).getID();

        listitem_contact_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes a single selection: each contact whose ID matches is marked and every
                // other is cleared. Two contacts with the same ID would both be marked.
                for (int i = 0; i < strList.size(); i++) {
                    if (userid == strList.get(i).getID()){
                        strList.get(i).setTeam(true);
                    }else{
                        strList.get(i).setTeam(false);
                    }
                }
                // Redraws so getChildView reads isTeam again before the chosen ID is reported.
                MemberAdapter.this.notifyDataSetChanged();
                getmyid.setmyid(userid);

            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_contact_info_fu, null);
            // A clickable header takes the tap itself, so tapping a letter header does not expand
            // or collapse its group.
            convertView.setClickable(true);

        }
        TextView tv = (TextView) convertView.findViewById(R.id.listitem_contact_group);
        // The header letter comes from the group's first member, so each group needs at least one
        // member.
        tv.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition,0)));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Exposes the grouping so callers can read groups and members in the order the list shows
     * them.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }
}
