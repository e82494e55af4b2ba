/*
 * Lets a model hand out a header string and the SectionListItem it wraps.
 */
package tw.com.renberio.dicchinese.models;

import tw.com.renberio.dicchinese.SectionListItem;

public interface GenericModel {
    public SectionListItem getSectionListItem();
    public String getHeader();
}
