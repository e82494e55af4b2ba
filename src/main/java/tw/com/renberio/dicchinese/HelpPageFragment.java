/*
 * A ViewPager page that shows one entry of the help_pages string array, chosen by the page number
 * saved in its arguments.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One help page: page is its number, "1" to "6", one page a tab.
 */
public class HelpPageFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    public HelpPageFragment() {
        // Required empty public constructor
    }

    /**
     * Only page goes into the arguments Bundle, where onCreateView reads it back after recreation
     * too.
     */
    public static HelpPageFragment newInstance(String page, String param2) {
        HelpPageFragment fragment = new HelpPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView textView = (TextView) inflater.inflate(R.layout.fragment_help_page, container, false);
        String[] pages = getResources().getStringArray(R.array.help_pages);
        // Pages are numbered from 1, so "1" shows pages[0]. A page that is not a number, or is
        // outside the array, throws here.
        textView.setText(pages[Integer.parseInt(getArguments().getString(ARG_PAGE)) - 1]);
        return textView;
    }
}
