/*
 * Holds a name and a SectionListItem given at construction and returns both unchanged, with the
 * name serving as the header.
 */
package tw.com.renberio.dicchinese.models;

import tw.com.renberio.dicchinese.SectionListItem;

public class GridItemModel implements GenericModel {
    private String name;
    private SectionListItem sectionListItem;
    public GridItemModel(String name, SectionListItem sectionListItem) {
        this.name = name;
        this.sectionListItem = sectionListItem;
    }

    @Override
    public SectionListItem getSectionListItem() {
        return sectionListItem;
    }

    @Override
    public String getHeader() {
        return name;
    }
}
