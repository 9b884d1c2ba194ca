/*
 * Builds the two-state top bar of an activity inside a given parent layout: a simple bar with
 * title, optional close button, search toggle and menu button, and a search bar with a text box
 * that takes its place. The constructor wires every listener at once. Its five boolean arguments
 * pick the menu entries, stored as "text::id" strings in popUpContents, which popupWindowDogs
 * turns into a drop-down list. Clicking a row reads the id back from the row's tag and, for ids 1,
 * 4 and 5, starts MainActivityView with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zenrelia.sfv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.Flags;
import com.zenrelia.sfv.view.MainActivityView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Header {

    /**
     * The close button casts this to Activity, so a context that is not an Activity fails when
     * that button is pressed.
     */
    Context context;
    EditText text_search;
    /**
     * Menu entries in display order, filled in the constructor before the popup is built; each
     * must contain "::" followed by an integer.
     */
    String[] popUpContents;
    /**
     * Created once in the constructor and shared by the menu button, which shows it, and the row
     * click listener, which dismisses it.
     */
    PopupWindow popupWindowDogs;
    ImageButton buttonShowDropDown;

    /**
     * Every view is looked up inside parent, so its layout must contain simpleHeader and
     * searchHeader with the ids used below; title must not be null because it is upper-cased.
     */
    @SuppressWarnings({"deprecation"})
    public Header(final Context c, final Class<?> from, final RelativeLayout parent, boolean useSearch, String title, boolean backPage,
                  boolean INICIO, boolean SELECT_DISTRI, boolean SELECT_CLI, boolean ABORT_PEDIDO, boolean CLOSE_SYSTEM) {

        context = c;

        final RelativeLayout simpleHeader = (RelativeLayout) parent.findViewById(R.id.simpleHeader);
        final RelativeLayout searchHeader = (RelativeLayout) parent.findViewById(R.id.searchHeader);
        text_search = (EditText) searchHeader.findViewById(R.id.text_seach);
        Button bt_clear_text = (Button) searchHeader.findViewById(R.id.bt_clear_text);
        bt_clear_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                text_search.setText("");
            }
        });

        // With backPage, the header icon is replaced by a close button that sets
        // Flags.FLAG_LAODING and then finishes the hosting activity.
        if (backPage)
        {
            ((ImageView)  simpleHeader.findViewById(R.id.icHeader)).setVisibility(View.GONE);
            final ImageButton closePage = (ImageButton)  simpleHeader.findViewById(R.id.closePage);
            closePage.setVisibility(View.VISIBLE);
            closePage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Flags.FLAG_LAODING = true;
                    ((Activity) context).finish();
                }
            });
        }

        TextView titleHead = ((TextView)  simpleHeader.findViewById(R.id.title));
        // The test ignores case under the default locale, so "sfv" also gets the asset font at
        // 22sp; other titles keep the typeface and size from the layout.
        if (title.toUpperCase(Locale.getDefault()).equals("SFV"))
        {
            Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/ambexheavy.ttf");
            titleHead.setTypeface(tf);
            titleHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        }

        titleHead.setText(title);
        titleHead.setSelected(true);
        ImageButton btSearch = ((ImageButton) simpleHeader.findViewById(R.id.btSearch));
        // Swaps the bars and focuses the text box before asking for the soft keyboard, since
        // showSoftInput expects the view that should receive input.
        btSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                simpleHeader.setVisibility(View.GONE);
                searchHeader.setVisibility(View.VISIBLE);
                text_search.requestFocus();

                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(text_search, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        // The listener stays attached; hiding the button is what keeps the search bar out of
        // reach.
        if (!useSearch)
            btSearch.setVisibility(View.GONE);

        ImageButton btBackToSimpleHeader = (ImageButton) searchHeader.findViewById(R.id.closeSearch);
        // Reverses the search toggle and hides the keyboard through the text box's window token;
        // the typed text is kept.
        btBackToSimpleHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleHeader.setVisibility(View.VISIBLE);
                searchHeader.setVisibility(View.GONE);


                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(text_search.getWindowToken(), 0);

            }
        });

        // popup menu entries, each as "text::id"
        List<String> dogsList = new ArrayList<>();

        if (INICIO)
        dogsList.add("Inicio::1");

        if (SELECT_DISTRI)
        dogsList.add("Selecionar Distribuidor::2");

        if (SELECT_CLI)
        dogsList.add("Selecionar Cliente::3");

        if (ABORT_PEDIDO)
        dogsList.add("Abandonar Pedido::4");

        if (CLOSE_SYSTEM)
        dogsList.add("Encerrar Aplicação::5");

        // The order of the ifs fixes the row order, e.g. INICIO and CLOSE_SYSTEM alone give
        // ["Inicio::1", "Encerrar Aplicação::5"]; with every flag false the menu opens as an empty
        // list.
        popUpContents = new String[dogsList.size()];
        dogsList.toArray(popUpContents);

        buttonShowDropDown = ((ImageButton) simpleHeader.findViewById(R.id.btMenu));
        // Must run after popUpContents is filled, because the adapter receives that array when the
        // popup is built.
        popupWindowDogs = popupWindowDogs(c);

        // The offsets are in pixels: the list opens 5 px left of and 1 px above its default spot
        // below the menu button.
        buttonShowDropDown.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // show the list view as dropdown
                popupWindowDogs.showAsDropDown(v, -5, -1);

            }
        });

    }

    public EditText getSearchBox() {
        return text_search;
    }

    /**
     * Multiplies by the system display density and truncates, e.g. 200 dp at density 2.0 gives 400
     * px and 3 dp at 1.5 gives 4 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The rows' click listener dismisses the popup through the popupWindowDogs field, so that
     * field must hold the window returned here.
     */
    public PopupWindow popupWindowDogs(final Context c) {

        // initialize a popup window
        PopupWindow popupWindow = new PopupWindow(c);

        // the drop down list is a list view
        ListView listViewDogs = new ListView(c);

        // set our adapter and pass our pop up window contents
        listViewDogs.setDivider(new ColorDrawable(Color.parseColor("#666666")));
        listViewDogs.setDividerHeight(1);
        listViewDogs.setAdapter(dogsAdapter(popUpContents, c));

        // set on item selected
        listViewDogs.setOnItemClickListener(new DogsDropdownOnItemClickListener());

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth(dpToPx(200));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        // set the listview as popup content
        popupWindow.setContentView(listViewDogs);

        return popupWindow;
    }

    private ArrayAdapter<String> dogsAdapter(String[] dogsArray, final Context cx) {

        // getView builds a fresh TextView for every row, so convertView and the layout resource
        // given here do not shape the rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(cx, android.R.layout.simple_list_item_2, dogsArray) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // setting the ID and text for every items in the list
                String[] itemArr = getItem(position).split("::");
                String text = itemArr[0];
                // An entry without "::" has no second element, and this index throws.
                String id = itemArr[1];

                // visual settings for the list item
                TextView listItem = new TextView(cx);

                listItem.setText(text);
                // The id text is kept as the row's tag; the click listener reads it from there
                // rather than from the position.
                listItem.setTag(id);
                listItem.setTextSize(18);
                listItem.setPadding(15, 15, 15, 15);
                listItem.setTextColor(Color.WHITE);
                listItem.setBackgroundColor(Color.parseColor("#2E2E2E"));
                listItem.setTypeface(Typeface.SANS_SERIF);

                return listItem;
            }
        };
        return adapter;
    }

    /**
     * Expects each clicked view to be a TextView tagged by dogsAdapter; a non-numeric tag makes
     * parseInt throw.
     */
    class DogsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
            fadeInAnimation.setDuration(10);
            v.startAnimation(fadeInAnimation);

            // dismiss the popup window when list item is clicked
            popupWindowDogs.dismiss();
            String selectedItemTag = ((TextView) v).getTag().toString();
            int id = Integer.parseInt(selectedItemTag);

            // Ids 1 and 4 start the same intent; 5 differs only by the boolean extra "EXIT". With
            // FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivityView in the task
            // are finished and it comes back to the front.
            switch (id) {
                case 1:
                    Flags.FLAG_LAODING = true;
                    Intent i = new Intent(context, MainActivityView.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                    break;

                case 4:
                    Flags.FLAG_LAODING = true;
                    Intent i2 = new Intent(context, MainActivityView.class);
                    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i2);
                    break;

                case 5:
                    Flags.FLAG_LAODING = true;
                    Intent i3 = new Intent(context, MainActivityView.class);
                    i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i3.putExtra("EXIT", true);
                    context.startActivity(i3);
                    break;
            }

        }
    }
}
