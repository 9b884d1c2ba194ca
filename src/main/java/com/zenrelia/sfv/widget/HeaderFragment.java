/*
 * Same two-state top bar as Header, but built for a FragmentActivity: views are looked up across
 * the whole activity. The close button pops the fragment back stack before it falls back to
 * finishing the activity. A title other than "SFV" gets a reset typeface and size. The constructor
 * fills popUpContents from its five flags before popupWindowDogs builds the drop-down list from
 * it. Row clicks map tag ids 1, 4 and 5 to starting MainActivityView with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

public class HeaderFragment {
	
	/**
	 * A FragmentActivity, because findViewById and getSupportFragmentManager are both called on
	 * it.
	 */
	FragmentActivity context;
	EditText text_search;
	String [] popUpContents;
	/**
	 * Built once in the constructor; the menu button shows it and the row listener dismisses it.
	 */
	PopupWindow popupWindowDogs;
	ImageButton buttonShowDropDown;
	
	/**
	 * The activity's current layout must already contain simpleHeader and searchHeader. Building
	 * another HeaderFragment binds the same views again, and its setOnClickListener calls replace
	 * the earlier listeners.
	 */
	@SuppressWarnings({ "deprecation" })
	public HeaderFragment(final FragmentActivity c, boolean useSearch, String title, boolean backPage, 
			  boolean INICIO, boolean SELECT_DISTRI, boolean SELECT_CLI, boolean ABORT_PEDIDO, boolean CLOSE_SYSTEM){
	
		context = c;
		
		final RelativeLayout simpleHeader = (RelativeLayout) context.findViewById(R.id.simpleHeader);
		final RelativeLayout searchHeader = (RelativeLayout) context.findViewById(R.id.searchHeader);
		text_search = (EditText) searchHeader.findViewById(R.id.text_seach);
		Button bt_clear_text = (Button) searchHeader.findViewById(R.id.bt_clear_text);
		bt_clear_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				text_search.setText("");
			}
		});
		
		// When pressed, the close button pops one back-stack entry if there is one, and finishes
		// the activity only when the stack is empty.
		if (backPage)
		{
			((ImageView)  simpleHeader.findViewById(R.id.icHeader)).setVisibility(View.GONE);
			final ImageButton closePage = (ImageButton)simpleHeader.findViewById(R.id.closePage);
			closePage.setVisibility(View.VISIBLE);
			closePage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Flags.FLAG_LAODING = true;
					
			        FragmentManager fm = (HeaderFragment.this.context).getSupportFragmentManager();
					
					if (fm.getBackStackEntryCount() > 0)
						fm.popBackStack();
					else 
						context.finish();
				}
			});			
		}

		TextView titleHead = ((TextView)  simpleHeader.findViewById(R.id.title));
		// The else branch undoes what an earlier header may have set on this shared title view:
		// default typeface at 16sp.
		if (title.toUpperCase(Locale.getDefault()).equals("SFV"))
		{
			Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/ambexheavy.ttf");
			titleHead.setTypeface(tf);
			titleHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			
		}
		
		else 
		{
			titleHead.setTypeface(null);
			titleHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		
		titleHead.setText(title);
		titleHead.setSelected(true);
		ImageButton btSearch = ((ImageButton) simpleHeader.findViewById(R.id.btSearch));
		btSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				simpleHeader.setVisibility(View.GONE);
				searchHeader.setVisibility(View.VISIBLE);
				// Focus comes first, since showSoftInput expects the view that is to receive
				// input.
				text_search.requestFocus();
				
				InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(text_search , InputMethodManager.SHOW_IMPLICIT);
				
			}
		});
		
		if (!useSearch)
			btSearch.setVisibility(View.GONE);

		ImageButton btBackToSimpleHeader = (ImageButton) searchHeader.findViewById(R.id.closeSearch);
		btBackToSimpleHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				simpleHeader.setVisibility(View.VISIBLE);
				searchHeader.setVisibility(View.GONE);
			

				// Hiding uses the text box's window token; the search text is not cleared.
				InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
				
			}
		});

        // popup menu entries, each as "text::id"
        List<String> dogsList = new ArrayList<String>();
        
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
        
        // Row order follows the ifs above, e.g. only SELECT_CLI and ABORT_PEDIDO give ["Selecionar
        // Cliente::3", "Abandonar Pedido::4"].
        popUpContents = new String[dogsList.size()];
        dogsList.toArray(popUpContents);

        buttonShowDropDown =(ImageButton)simpleHeader.findViewById(R.id.btMenu);
        // Must come after popUpContents is filled, since the adapter takes that array here.
        popupWindowDogs = popupWindowDogs(c);
       
        buttonShowDropDown.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {

				// show the list view as dropdown
				popupWindowDogs.showAsDropDown(v, -5, -1);	

			}
		});		
		    	
		
	}

	public EditText getSearchBox(){
		return text_search;
	}
	public static int dpToPx(int dp) {
	    // 200 dp at density 1.5 gives 300 px; fractions are truncated.
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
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
	 
	private ArrayAdapter<String> dogsAdapter(String dogsArray[], final Context cx) {
	 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		 
				cx, android.R.layout.simple_list_item_2, dogsArray) {
	 
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
	 
				// setting the ID and text for every items in the list
				String[]itemArr = getItem(position).split("::");
				String text = itemArr[0];
				// Entries lacking "::" throw here because the split yields one element.
				String id = itemArr[1];
	 
				// visual settings for the list item
				TextView listItem = new TextView(cx);
	 
				listItem.setText(text);
				// The id travels as the row's tag, which the click listener parses back to an int.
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
	 
	class DogsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
			
			Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);
			
			// dismiss the popup window when list item is clicked
			popupWindowDogs.dismiss();
			String selectedItemTag = ((TextView) v).getTag().toString();
			int id = Integer.parseInt(selectedItemTag);
			
			// Ids 1 and 4 start the same intent; 5 adds the boolean extra "EXIT".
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
