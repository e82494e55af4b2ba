/*
 * Holds one dictionary entry as public fields; it is Serializable so fragments can pass it to
 * activities inside an Intent.
 */
package tw.com.renberio.dicchinese;

import java.io.Serializable;

public class SectionListItem implements Serializable {
    public long time;
    public boolean checked;

    public String voc;
    public String vocid;
    public int strokeNum;
    public String phonetic1;
    public String phonetic;

    public String explain;
    public String radical;
    public String opposite;
    public String similar;

    public SectionListItem(){}

    public SectionListItem(String vocStr){ voc=vocStr; }
}
