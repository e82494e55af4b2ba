/*
 * Flattens groups of models into list rows, where each non-empty group becomes a header row
 * followed by its models in rows of numberOfCols cells. getCount rebuilds the three lookup
 * structures that getView, getItem, getItemTypeAtPosition and isHeaderPosition read, so getCount
 * has to run after any change to the data before those are used. Headers show titles from
 * sectionHeaderTitles, or the group key when no titles are given. The SectionIndexer methods
 * recompute row counts the same way, to map between section indexes and positions.
 */
package tw.com.renberio.dicchinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tw.com.renberio.dicchinese.R;
import tw.com.renberio.dicchinese.models.GenericModel;

public class GridViewAdapter extends BaseAdapter implements SectionIndexer {
    private static final int SECTION_TYPE = 0;
    private static final int ROW_TYPE = 1;
    LayoutInflater layoutInflater;
    /**
     * Filled only by getCount. itemTypePositionsMap maps a group key to "start,end", with the
     * header at start and rows start+1 through end; offsetForItemTypeMap maps the key to its
     * header position; headerPositions holds the header positions as strings.
     */
    Map<String, String> itemTypePositionsMap = new LinkedHashMap<String, String>();
    Map<String, Integer> offsetForItemTypeMap = new LinkedHashMap<String, Integer>();
    List<String> headerPositions = new ArrayList<String>();
    /**
     * Each map holds group keys with their models, and getPositionForSection expects map i to hold
     * the key String.valueOf(i).
     */
    List<Map<String, List<Object>>> items;
    int numberOfCols;
    int gridItemResourceId;
    View.OnClickListener mItemClickListener;
    /**
     * Keyed by group key. It may be null, and then headers show the key itself.
     */
    Map<String,String> sectionHeaderTitles;

    public GridViewAdapter(Context context, int gridItemResourceId,List<Map<String, List<Object>>> items, Map<String,String> sectionHeaderTitles,int numberOfCols,View.OnClickListener listener){
        this.gridItemResourceId=gridItemResourceId;
        this.items=items;
        this.numberOfCols=numberOfCols;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItemClickListener=listener;
        this.sectionHeaderTitles=sectionHeaderTitles;
    }

    public GridViewAdapter(Context context, int gridItemResourceId,List<Map<String, List<Object>>> items,int numberOfCols, View.OnClickListener listener){
        this(context, gridItemResourceId, items, null, numberOfCols, listener);
    }

    /**
     * Header positions get a fresh header view titled for their group, and other positions get a
     * row of numberOfCols cells filled from getItem. Each filled cell stores its row position and
     * column under R.id.row and R.id.col, so the click listener can find its model. Cells past the
     * last model stay invisible and unclickable; with 3 columns and 5 models, the second row shows
     * models 3 and 4 and hides its third cell.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) {
            View headerView = layoutInflater.inflate(R.layout.grid_header_view,
                    null);
            ((TextView) headerView.findViewById(R.id.headerText))
                    .setText(getHeaderForSection(getItemTypeAtPosition(position)));
            return headerView;
        }
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.grid_row_item,
                null);
        List<Object> rowData = this.getItem(position).get(this.getItemTypeAtPosition(position));
        for (int i = 0; i < numberOfCols; i++) {
            FrameLayout itemGrid = (FrameLayout) layoutInflater.inflate(gridItemResourceId, itemLayout, false);
            if (i < rowData.size()) {
                // The cell layout must hold an AppCompatTextView tagged subHeader, and each model
                // must be a GenericModel.
                GenericModel model= (GenericModel) rowData.get(i);
                if (itemGrid != null) {
                    ((AppCompatTextView) itemGrid.findViewWithTag("subHeader")).setText(model.getHeader());
                    itemGrid.setTag(R.id.row,position);
                    itemGrid.setTag(R.id.col,i);
                    itemGrid.setOnClickListener(mItemClickListener);
                }
            } else {
                //for no data (Blank)
                if (itemGrid != null) {
                    itemGrid.setVisibility(View.INVISIBLE);
                    itemGrid.setOnClickListener(null);
                }
            }
            itemLayout.addView(itemGrid);
        }
        return itemLayout;
    }

    /**
     * Rows per group are the model count divided by numberOfCols, rounded up, and each non-empty
     * group adds a header before them. With 3 columns and groups of 5, 0 and 3 models: the first
     * has header 0 and rows 1 and 2, with range "0,2"; the empty one adds nothing; the last has
     * header 3 and row 4, with range "3,4"; the total is 5.
     */
    @Override
    public int getCount() {
        int totalCount = 0;
        // Refilled on every call, so repeated calls add no duplicates and changed data leaves no
        // stale header.
        headerPositions.clear();
        offsetForItemTypeMap.clear();
        itemTypePositionsMap.clear();
        for (Map<String, List<Object>> cursorMap : items) {
            Set keys = cursorMap.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String currentKey = (String) iterator.next();
                List<Object> data = cursorMap.get(currentKey);
                int dataSize = 0;
                if (data.size() % numberOfCols == 0) {
                    dataSize = data.size() / numberOfCols;
                } else {
                    dataSize = (data.size() / numberOfCols) + 1;
                }
                if (dataSize > 0) {
                    headerPositions.add(String.valueOf(totalCount));
                    offsetForItemTypeMap.put(currentKey, totalCount);
                    itemTypePositionsMap.put(currentKey, totalCount + ","
                            + (totalCount + dataSize));
                    totalCount++;
                }
                totalCount = totalCount + dataSize;
            }
        }
        System.out.println(totalCount);
        return totalCount;
    }

    /**
     * Reads titles for the keys "0" up to size minus one, and a missing key leaves a null entry.
     * It needs sectionHeaderTitles, which the five-argument constructor leaves null.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionHeaderTitles.size()];
        int index = 0;
        while (index < sectionHeaderTitles.size()) {
            String currentKey = index + "";
            sections[index] = sectionHeaderTitles.get(currentKey);
            index++;
        }
        return sections;
    }

    /**
     * Sums the rows, headers included, of every group before sectionIndex, which gives that
     * section's header position when it is non-empty. In the getCount example, section 2 gives 3 +
     * 0 = 3.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int index = 0, section = 0;
        while (index < sectionIndex) {
            String currentKey = index + "";
            List<Object> data = items.get(index).get(currentKey);
            int dataSize = 0;
            if (data.size() % numberOfCols == 0) {
                dataSize = data.size() / numberOfCols;
            } else {
                dataSize = (data.size() / numberOfCols) + 1;
            }
            if (dataSize > 0) {
                section++;
            }
            section = section + dataSize;
            index++;
        }
        return section;
    }

    /**
     * Walks the groups in order, counting empty ones too, and returns the index of the first group
     * whose rows reach past position, or 0 when position lies beyond all rows. In the getCount
     * example, position 4 passes running totals 3, 3 and 5 and gives 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        int currentPosition = 0;
        int sectionIndex = 0;
        for (Map<String, List<Object>> cursorMap : items) {
            Set keys = cursorMap.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String currentKey = (String) iterator.next();
                List<Object> data = cursorMap.get(currentKey);
                int dataSize = 0;
                if (data.size() % numberOfCols == 0) {
                    dataSize = data.size() / numberOfCols;
                } else {
                    dataSize = (data.size() / numberOfCols) + 1;
                }
                if (dataSize > 0) {
                    currentPosition++;
                }
                currentPosition += dataSize;
                if (currentPosition > position) {
                    return sectionIndex;
                }
                sectionIndex++;
            }
        }
        return 0;
    }

    /**
     * Returns null for headers and for positions outside every range, and otherwise a one-entry
     * map from the group key to that row's models. rowIndex skips the header: position 2 of a
     * group at offset 0 is row 1, covering models 3 to 6, cut to 5 when the group holds 5 models.
     */
    @Override
    public Map<String, List<Object>> getItem(int position) {
        Map<String, List<Object>> child = null;
        if (!isHeaderPosition(position)) {

            String currentItemType = getItemTypeAtPosition(position);

            List<Object> rowValue = null;
            for(Map<String, List<Object>> itemMap : items) {
                if (itemMap.containsKey(currentItemType)) {
                    rowValue = itemMap.get(currentItemType);
                    break;
                }
            }
            if (rowValue != null) {
                int rowIndex = position - getOffsetForItemType(currentItemType)
                        - 1;
                int startRange = (rowIndex * numberOfCols);
                int endRange = ((startRange) + numberOfCols) < rowValue.size() ? (((startRange) + numberOfCols))
                        : rowValue.size();
                // subList returns a view of the group's own list, not a copy.
                rowValue = rowValue.subList(startRange, endRange);
                child = new HashMap<String, List<Object>>();
                child.put(currentItemType, rowValue);
            }
        }
        return child;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The end is inclusive because start is the header, so rows run from start+1 through end.
     * "Unknown" matches no group, and getItem then returns null.
     */
    public String getItemTypeAtPosition(int position) {
        Set sType = itemTypePositionsMap.keySet();
        Iterator iterator = sType.iterator();
        while (iterator.hasNext()) {
            String type = (String) iterator.next();
            String positionString = itemTypePositionsMap.get(type);
            String[] split = positionString.split(",");
            int start = Integer.valueOf(split[0]);
            int end = Integer.valueOf(split[1]);
            if (position >= start && position <= end) {
                return type;
            }
        }
        return "Unknown";
    }

    /**
     * The type must be one recorded by the last getCount, or unboxing the missing entry throws
     * NullPointerException.
     */
    public int getOffsetForItemType(String type) {
        return offsetForItemTypeMap.get(type);
    }

    /**
     * Positions are compared as strings because headerPositions stores them that way.
     */
    public boolean isHeaderPosition(int position) {
        return headerPositions.contains(String.valueOf(position));
    }

    private String getHeaderForSection(String sectionKey) {
        return (sectionHeaderTitles != null) ? sectionHeaderTitles.get(sectionKey) : sectionKey;
    }
}
