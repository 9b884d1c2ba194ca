package com.zenrelia.sfv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrelia.sfv.R;

import java.util.List;

/**
 * Popup list attached to a Button or ImageButton. Each item must be written as "text::id".
 */
public class AndroidDropDown {
	Button buttonShowDropDown;
	ImageButton imagebuttonShowDropDown;
	PopupWindow popupWindow;
	Context context;
	ListView listViewItems;
	int width_dropdown;
	String[] popUpContents;

	public PopupWindow getPopup() {
		return this.popupWindow;
	}

	public Button getbuttonShowDropDown() {
		return this.buttonShowDropDown;
	}

	public AndroidDropDown(final Context context, List<String> lista, Object button) {
		// Initialize
		this.context = context;

		// The width and popUpContents must be set before popupWindow() runs, because it reads
		// both.
		this.width_dropdown = getWidthDropdown(lista);

		this.popUpContents = new String[lista.size()];
		lista.toArray(this.popUpContents);
		

		this.popupWindow = popupWindow();

		// A Button or any Button subclass takes this branch. Any other object must be an ImageButton or the
		// cast throws.
		if (button instanceof Button) {
			this.buttonShowDropDown = (Button) button;
			this.buttonShowDropDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.showAsDropDown(v, 0, -1);
				}
			});
		} else {
			this.imagebuttonShowDropDown = (ImageButton) button;
			this.imagebuttonShowDropDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.showAsDropDown(v, 0, -1);
				}
			});
		}
	}
	
	/**
	 * The width is at least 130, and the widest item wins. Each item is measured in full,
	 * including its "::id" part, at text size 16 plus the margin dimension. For example, a text
	 * measuring 150 with a margin of 20 gives 170.
	 */
	public int getWidthDropdown(List<String> lista){
		int w = 130;
		for (String s : lista){
			// Medindo o tamanho do texto
			 Paint mPaint = new Paint();
		     mPaint.setAntiAlias(true);
		     mPaint.setTextSize(16);
		     int nW = (int) mPaint.measureText(s, 0, s.length()) + context.getResources().getDimensionPixelSize(R.dimen.dropdown_margin_left_right); 
		     if ( nW > w ) w =  nW;
		}
		
		return w;
	}

	/**
	 * listViewItems is created by popupWindow(), which the constructor calls, so it exists after
	 * construction.
	 */
	public void setItemClick(AdapterView.OnItemClickListener click_list) {
		this.listViewItems.setOnItemClickListener(click_list);
	}

	public PopupWindow popupWindow() {
		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this.context);
		// the drop down list is a list view
		this.listViewItems = new ListView(this.context);
		
		listViewItems.setAdapter(dogsAdapter(this.popUpContents));
		
		// some other visual settings
		this.listViewItems.setDivider(new ColorDrawable(Color.parseColor("#00FFFFFF")));
		this.listViewItems.setDividerHeight(0);
		this.listViewItems.setSelector(new ColorDrawable(Color.parseColor("#00FFFFFF")));
		popupWindow.setFocusable(true);

		// width_dropdown is treated as dp and scaled by the system density: 170 at density 2 gives
		// 340 px.
		popupWindow.setWidth(dpToPx(this.width_dropdown));

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewItems);
		return popupWindow;
	}

	// convert from dp to pixel
	private int dpToPx(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) ((density * (float) dp));
	}

	private ArrayAdapter<String> dogsAdapter(String[] dogsArray) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.item_dropdown, dogsArray) {
			
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				//Pegando a view.
				View view = convertView;
				if(null == view) {
					LayoutInflater inflater = LayoutInflater.from(AndroidDropDown.this.context);
					view = inflater.inflate(R.layout.item_dropdown, parent, false);
				}
				// Pegando o item.
				String strItem = getItem(position);
				// Dividindo o ID do texto exibido.
				String[] itemArr = strItem.split("::");
				// An item without "::" has no itemArr[1], so this throws. The id goes into the
				// view tag.
				String text = itemArr[0];
				String id = itemArr[1];
				
				// Take the TextView from layout and set the text and id
				TextView listItem = (TextView) view;                
				// The root of item_dropdown must be a TextView, or the cast fails.
				listItem.setText(text);
				listItem.setTag(id);
				return listItem;
			}
		};
		return adapter;
	}
}
