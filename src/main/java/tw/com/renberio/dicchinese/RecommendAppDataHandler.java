/*
 * Collects ebook entries from a SAX parse of the recommendation XML into a list of
 * RecommendAppItem. startElement opens a new item at an ebook element, and resets dataString when
 * a known field or the error element starts. characters appends text to dataString. endElement
 * stores that text into the matching field of the open item, or parses it as the error code, and
 * adds the item to the list when its ebook element ends. getArrayOfApps returns the live list,
 * which startDocument empties at the start of each parse.
 */
package tw.com.renberio.dicchinese;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecommendAppDataHandler extends DefaultHandler {

    final static String TAG = "RecommendAppDataHandler";

    private final boolean DEBUG = false;
    /**
     * Returned by reference from getArrayOfApps; the activity keeps that same list as its own.
     */
    private ArrayList<RecommendAppItem> mArrayOfApps = new ArrayList<RecommendAppItem>();
    /**
     * Stays 0 unless an error element outside an ebook entry holds a parsable integer.
     */
    private int mErrorCode = 0;
    /**
     * True between the start and end of an ebook element; field tags count only while it is set.
     */
    private boolean mIsInBookEntry = false;
    private RecommendAppItem mCrrAppItem;
    /**
     * Text of the current field, reset to "" when a field starts so that the characters calls for
     * it can be appended.
     */
    private String dataString;

    private final String kErrorEntry = "error";
    private final String kBookEntry = "ebook";
    private final String kBookTitle = "title";
    private final String kBookPicSmall = "pic_small";
    private final String kBookIntroUrl = "url_webview";
    private final String kBookStoreRetailUrl = "url_store";
    private final String kBookStoreTrialUrl = "url_store_trial";

    public RecommendAppDataHandler() {
    }

    public ArrayList<RecommendAppItem> getArrayOfApps() {
        return mArrayOfApps;
    }
    public int getErrorCode() {
        return mErrorCode;
    }


    @Override
    public void startDocument() throws SAXException {
        mArrayOfApps.clear();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes atts) throws SAXException {

        // The ebook tag is matched case-sensitively, while the field tags below match in any case.
        // For example, <ebook><TITLE>A</TITLE></ebook> yields one item titled A.
        if (localName.equals(kBookEntry)) {
            mIsInBookEntry = true;
            mCrrAppItem = new RecommendAppItem();
        } else {
            if (mIsInBookEntry) {
                if (localName.equalsIgnoreCase(kBookTitle) ||
                        localName.equalsIgnoreCase(kBookPicSmall) ||
                        localName.equalsIgnoreCase(kBookIntroUrl) ||
                        localName.equalsIgnoreCase(kBookStoreRetailUrl) ||
                        localName.equalsIgnoreCase(kBookStoreTrialUrl)) {
                    dataString = "";
                } //if (localName.equalsIgnoreCase(kBookTitle) || ...
            } else if (localName.equals(kErrorEntry)) {
                dataString = "";
            } //if - else (mIsInBookEntry)
        } //if - else (localName.equals(kBookEntry))
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        if (localName.equals(kBookEntry)) {
            mIsInBookEntry = false;
            if (mCrrAppItem != null) {
                mArrayOfApps.add(mCrrAppItem);
                mCrrAppItem = null;
            }
        } else if (mIsInBookEntry) {
            if (localName.equalsIgnoreCase(kBookTitle)) {
                mCrrAppItem.appTitle = dataString;
            } else if (localName.equalsIgnoreCase(kBookPicSmall)) {
                mCrrAppItem.appSmallPiclUrl = dataString;
            } else if (localName.equalsIgnoreCase(kBookIntroUrl)) {
                mCrrAppItem.appIntroUrl = dataString;
            } else if (localName.equalsIgnoreCase(kBookStoreRetailUrl)) {
                mCrrAppItem.appStoreRetailUrl = dataString;
            } else if (localName.equalsIgnoreCase(kBookStoreTrialUrl)) {
                mCrrAppItem.appStoreTrialUrl = dataString;
            } //if - else if
        } else if (localName.equalsIgnoreCase(kErrorEntry)) {
            try {
                // For example, <error>3</error> sets the code to 3, while a non-numeric body
                // leaves the previous code.
                mErrorCode = Integer.parseInt(dataString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } //try
        } //if - else if - else if - else

    }

    /**
     * SAX may split one element's text across several calls, so the pieces are concatenated rather
     * than assigned.
     */
    public void characters(char[] ch, int start, int length) {
        if (ch == null) {
            dataString += "";
        } else {
            dataString += new String(ch, start, length);
        }
    }

}
