/*
 * Backs a two-level list of downloaded file names. groupNames fixes the order and count of groups,
 * each name keys into mediaGroup for that group's children, and the two bitmap lists supply
 * thumbnails by child position. Group rows use the platform's one-line item layout; child rows use
 * item_download, with a title and an image. The adapter keeps the caller's collections as given
 * and reads them on every call.
 */
package ralrato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrato.free.hd.video.downloader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Downloaded files grouped by type. Group "Music" takes its thumbnails from the music list, any
 * other group from the video list; a child past the end of its list shows none.
 */
public class ExpandableDownloadListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Every name in groupNames must be a key here; getChildrenCount and getChild look it up and
     * would get null otherwise.
     */
    private LinkedHashMap<String, ArrayList<String>> mediaGroup;
    private List<String> groupNames;
    /**
     * Indexed in parallel with a group's children: thumbnail i belongs to child i, so their order
     * must match the name lists.
     */
    private List<Bitmap> videoThumbList, musicThumbList;

    public ExpandableDownloadListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> mediaGroup,
                                         List<String> groupNames, List<Bitmap> videoThumbList,
                                         List<Bitmap> musicThumbList) {
        this.context = context;
        this.mediaGroup = mediaGroup;
        this.groupNames = groupNames;
        this.videoThumbList = videoThumbList;
        this.musicThumbList = musicThumbList;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mediaGroup.get(getGroup(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mediaGroup.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the position within a group, so children of different groups share ids,
        // which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.download_title)).setText(getChild(groupPosition, childPosition));
        // The match is exact and case-sensitive: only the group named "Music" reads
        // musicThumbList, and "Video" or any other name reads videoThumbList. For child 3 of a
        // group whose list holds 2 bitmaps, 3 < 2 fails and null is set, which also clears a
        // bitmap left on a recycled row.
        List<Bitmap> thumbList = getGroup(groupPosition).equals("Music") ? musicThumbList : videoThumbList;
        ((ImageView) convertView.findViewById(R.id.download_thumb))
                .setImageBitmap(childPosition < thumbList.size() ? thumbList.get(childPosition) : null);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
