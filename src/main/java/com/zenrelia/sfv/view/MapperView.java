/*
 * Shows a seller's client route for a chosen day as two lists and as a map drawn in a WebView.
 * executar merges each visit that VisitaRN lists for the selected date with its client record and
 * adds the other clients, keeping the result in places1 sorted by company name. updateList then
 * copies the entries whose return date equals the selected date into places2, ordered by preferred
 * time, and refreshes both list adapters and the map. The map is a complete HTML page rebuilt on
 * every refresh, with the pending stops and the user's GPS position written into it as JavaScript.
 * Three edit modes (date picker, client list, route list) toggle overlays and buttons, and a
 * location tracker fills userPosition once permission is granted and GPS is on.
 */
package com.zenrelia.sfv.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.RoteiroAdapter;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.dialogs.DialogLegendaRota;
import com.zenrelia.sfv.dialogs.DialogPosRota;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.ClienteRN;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.ImageViewLoading;
import com.github.badoualy.datepicker.DatePickerTimeline;
import com.github.badoualy.datepicker.MonthView;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and list-item listener and as the Transacao whose preExecutar, executar
 * and atualizarView callbacks load and show the route; the fields below hold the views, the loaded
 * data and the edit and GPS state those callbacks share.
 */
public class MapperView extends FragmentTransacao implements Transacao, View.OnClickListener, AdapterView.OnItemClickListener {

    public static String TAG = "MapperView";
    private View view;
    private Main context;
    private WebView webView;
    private WebSettings websettings;
    /**
     * Cleared when loading fails or the fragment is destroyed; atualizarView does nothing while it
     * is false.
     */
    private boolean running = true;
    private Button btnShowClientesRota, btnChangeCurrentDate, btnCancelDataPicker,
            btnCancelListClients, btnEnableGps, btnShowClientes, btnShowInfo, btnNavigation,
            btnCancelListRota;
    /**
     * User latitude at index 0 and longitude at index 1, or null until the tracker reports a fix
     * with both values non-zero; read by the map page and passed to DialogPosRota.
     */
    private Double[] userPosition = null;
    /**
     * One flag per overlay: date picker, client list and route list. checkForNavigationVisible and
     * isEditing read all three, so any open mode hides the navigation and GPS buttons.
     */
    private boolean editCurrentDate = false,
            editListClients = false,
            editListRota = false;
    /**
     * allowedGps records whether fine-location permission was seen as granted; enabledGps whether
     * the GPS provider was on at the last checkForGPS.
     */
    private boolean allowedGps = false, enabledGps = false;
    private View overflowDatePicker;
    private DatePickerTimeline currentDateSelector;
    /**
     * Day whose route is shown; moved by the date selector and compared, as dd/MM/yyyy text, with
     * each entry's visit and return dates.
     */
    private GregorianCalendar selectedDate;
    private VisitaRN visitaRN;
    private List<Visita> visitas;
    /**
     * sdfParse reads the yyyy-MM-dd dates of stored visits, sdfFormat writes the dd/MM/yyyy form
     * that all entries and comparisons use, and sdfParseDateTime reads yyyy-MM-dd HH:mm update
     * stamps.
     */
    private SimpleDateFormat sdfParse, sdfFormat, sdfParseDateTime;
    /**
     * places1 holds one entry per client CNPJ/CPF sorted by company name; places2 is the subset
     * due on the selected date sorted by preferred time. Both keep insertion order, which is the
     * order the lists and the map use.
     */
    private LinkedHashMap<String, Visita> places1, places2;
    private RoteiroAdapter adapterClientes, adapterRota;
    private ListView listViewClientes, listViewRotas;
    private Typeface fonticon;
    private HashMap<String, Visita> rotas;
    private ImageViewLoading loadingGps;
    /**
     * Last alert created; every dialog site checks isShowing first, so a new alert is not stacked
     * on one still visible.
     */
    private CustomAlertDialog alertDialog;
    private ClienteRN clienteRN;
    /**
     * True between starting a tracker and its first callback; while set and no overlay is open,
     * the loading spinner replaces the GPS button.
     */
    private boolean searchingLocation = false;
    /**
     * Current location tracker; replaced on each startLocationTracker and paused and resumed with
     * the fragment.
     */
    private LocationTracker tracker;

    /**
     * Clears running first so a later atualizarView skips its work, then drops the view, helper
     * and data references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            running = false;
            webView = null;
            websettings = null;
            context = null;
            view = null;
            btnShowClientesRota = null;
            btnChangeCurrentDate = null;
            btnCancelDataPicker = null;
            btnCancelListClients = null;
            btnEnableGps = null;
            clienteRN = null;
            btnShowClientes = null;
            tracker = null;
            userPosition = null;
            overflowDatePicker = null;
            currentDateSelector = null;
            visitaRN = null;
            visitas = null;
            sdfParse = null;
            sdfFormat = null;
            sdfParseDateTime = null;
            listViewClientes = null;
            adapterClientes = null;
            fonticon = null;
            btnCancelListRota = null;
            listViewRotas = null;
            tracker = null;
            loadingGps = null;
            alertDialog = null;
            btnShowInfo = null;
            btnNavigation = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // Stops location updates while the fragment is not in the foreground.
        if (tracker != null) {
            tracker.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Restarts an existing tracker only while fine-location permission is still granted;
        // trackers are only created in startLocationTracker.
        if (tracker != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            tracker.startListening();
        }
        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent container there is nothing to inflate into, so no view is built and no
        // loading starts.
        if (container == null) {
            return null;
        }
        // The host must be Main: the header, title, vendedor and distribuidor all come from it.
        context = (Main) getActivity();
        view = inflater.inflate(R.layout.maps, container, false);
        context.setHeader("Roteiro", false, true, true, true, true);
        // Every button shows a glyph from this icon font, which is why each one gets the typeface
        // below.
        fonticon = Typeface.createFromAsset(context.getAssets(), "fonts/materialicons.ttf");
        webView = (WebView) view.findViewById(R.id.webview);
        // A plain WebViewClient keeps page loads inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        websettings = webView.getSettings();
        // The map page is built from Maps JavaScript, so scripts must be enabled.
        websettings.setJavaScriptEnabled(true);
        loadingGps = (ImageViewLoading) view.findViewById(R.id.loading_gps);
        btnChangeCurrentDate = (Button) view.findViewById(R.id.btn_change_current_date);
        btnChangeCurrentDate.setOnClickListener(this);
        btnChangeCurrentDate.setTypeface(fonticon);
        btnCancelDataPicker = (Button) view.findViewById(R.id.btn_cancel_datepicker);
        btnCancelDataPicker.setOnClickListener(this);
        btnCancelDataPicker.setTypeface(fonticon);
        btnCancelListClients = (Button) view.findViewById(R.id.btn_cancel_listclient);
        btnCancelListClients.setOnClickListener(this);
        btnCancelListClients.setTypeface(fonticon);
        btnCancelListRota = (Button) view.findViewById(R.id.btn_cancel_listrota);
        btnCancelListRota.setOnClickListener(this);
        btnCancelListRota.setTypeface(fonticon);
        btnShowClientes = (Button) view.findViewById(R.id.btn_show_clients);
        btnShowClientes.setOnClickListener(this);
        btnShowClientes.setTypeface(fonticon);
        btnShowClientesRota = (Button) view.findViewById(R.id.btn_show_clientes_rota);
        btnShowClientesRota.setOnClickListener(this);
        btnShowClientesRota.setTypeface(fonticon);
        btnNavigation = (Button) view.findViewById(R.id.btn_navigation);
        btnNavigation.setOnClickListener(this);
        btnNavigation.setTypeface(fonticon);
        btnShowInfo = (Button) view.findViewById(R.id.btn_show_info);
        btnShowInfo.setOnClickListener(this);
        btnShowInfo.setTypeface(fonticon);
        btnEnableGps = (Button) view.findViewById(R.id.btn_enable_gps);
        btnEnableGps.setOnClickListener(this);
        btnEnableGps.setTypeface(fonticon);
        listViewClientes = (ListView) view.findViewById(R.id.listViewCliente);
        listViewClientes.setOnItemClickListener(this);
        listViewRotas = (ListView) view.findViewById(R.id.listViewRota);
        listViewRotas.setOnItemClickListener(this);
        overflowDatePicker = view.findViewById(R.id.overflowDatePicker);
        currentDateSelector = (DatePickerTimeline) view.findViewById(R.id.currentDateSelector);
        currentDateSelector.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int year, int month, int day, int index) {
                switchDatePicker();
                selectedDate.set(GregorianCalendar.DAY_OF_MONTH, day);
                selectedDate.set(GregorianCalendar.MONTH, month);
                selectedDate.set(GregorianCalendar.YEAR, year);
                context.setTitle("Roteiro .::. " + String.format("%02d/%02d/%04d %s", day, month + 1, year, getDayOfWeek(selectedDate.get(GregorianCalendar.DAY_OF_WEEK))) + " .::.");
                // Only re-filters the places1 already loaded into places2 for the new day and
                // redraws; executar is not run again.
                updateList(null);
            }

        });
        currentDateSelector.setDateLabelAdapter(new MonthView.DateLabelAdapter() {

            @Override
            public CharSequence getLabel(Calendar calendar, int index) {
                // Label is the one-based month over the year minus 2000, so Calendar month 0 in a
                // year after 2000 shows as 1/ followed by the year's last two digits.
                return calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.YEAR) % 2000;
            }

        });
        sdfParseDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdfParse = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing, so a malformed stored date throws and falls back to 00/00/0000 in
        // executar instead of rolling over into another day.
        sdfParse.setLenient(false);
        sdfFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The route starts on the current day.
        selectedDate = new GregorianCalendar();
        selectedDate.setTime(new Date());
        context.setTitle("Roteiro .::. " + String.format("%02d/%02d/%04d %s", selectedDate.get(GregorianCalendar.DAY_OF_MONTH), selectedDate.get(GregorianCalendar.MONTH) + 1, selectedDate.get(GregorianCalendar.YEAR), getDayOfWeek(selectedDate.get(GregorianCalendar.DAY_OF_WEEK))) + " .::.");
        // The timeline opens on the selected day and highlights it.
        currentDateSelector.setFirstVisibleDate(selectedDate.get(GregorianCalendar.YEAR), selectedDate.get(GregorianCalendar.MONTH), selectedDate.get(GregorianCalendar.DAY_OF_MONTH));
        currentDateSelector.setSelectedDate(selectedDate.get(GregorianCalendar.YEAR), selectedDate.get(GregorianCalendar.MONTH), selectedDate.get(GregorianCalendar.DAY_OF_MONTH));
        // A page rebuilt from the back stack starts with no adapters and no edit mode open.
        adapterClientes = adapterRota = null;
        editCurrentDate = editListClients = editListRota = false;
        // Hands this fragment to the transaction flow built on the Transacao callbacks below;
        // executar fills places1 and atualizarView draws it.
        startTransacao(this);
        return view;
    }

    /**
     * Regenerates the whole page from the current places2 and userPosition and loads it with no
     * base URL, so each refresh builds a new map; generateData may show its alert while the page
     * is built.
     */
    private void showMap() {
        try {

            webView.loadDataWithBaseURL(null, generateHtmlMapView(), "text/html", "UTF-8", null);
            webView.reload();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String jsText(String value) {
        // HTML-escapes first and then JSON-quotes, so the value lands as a JS string literal that
        // is safe to drop into InfoWindow HTML. Example: A&B becomes "A&amp;B". A null value
        // becomes the text "null".
        return JSONObject.quote(TextUtils.htmlEncode(String.valueOf(value)));
    }

    /**
     * Emits a JavaScript assignment only when a fix exists, otherwise nothing, so the page's
     * userPosition stays false and fitBounds skips it. A fix of -23.5, -46.6 yields userPosition =
     * new google.maps.LatLng(-23.5, -46.6);
     */
    private String generateUserLocation() {
        return ((userPosition != null) ? "userPosition = new google.maps.LatLng(" + userPosition[0] + ", " + userPosition[1] + ");" : "");
    }

    @SuppressLint("SimpleDateFormat")
    private String generateData() throws JSONException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        StringBuilder output = new StringBuilder();
        boolean showPlacesOnMap = false;
        if (places2 != null) {
            if (userPosition != null) {
                output.append("places.push({");
                output.append("'type':\"user\",");
                output.append("'latitude':" + userPosition[0] + ",");
                output.append("'longitude':" + userPosition[1] + ",");
                output.append("});");
            }
            List<Visita> visitas = new ArrayList<>(places2.values());
            for (Visita visita : visitas) {
                // A coordinate of 0 is taken as no location, and a visit date equal to the
                // selected day as already visited; openNavigation applies the same test.
                if (visita != null
                        && Double.parseDouble(visita.getLatitude()) != 0
                        && Double.parseDouble(visita.getLongitude()) != 0
                        && !visita.getDataVisita().equals(sdfFormat.format(selectedDate.getTime()))) {
                    showPlacesOnMap = true;
                    output.append("places.push({");
                    output.append("'type':\"visit\",");
                    output.append("'codigo':" + jsText(visita.getCodigo()) + ",");
                    output.append("'name':" + jsText(visita.getRazaoSocialCliente()) + ",");
                    output.append("'locale':" + jsText(visita.getLocal()) + ",");
                    output.append("'cep':" + jsText(visita.getCep()) + ",");
                    output.append("'cityuf':" + jsText(visita.getCidadeuf()) + ",");
                    // Phone and contact are joined before escaping, so the InfoWindow shows them
                    // as "phone - contact".
                    output.append("'telefone':" + jsText(visita.getTelefone() + " - " + visita.getContatoCliente()) + ",");
                    output.append("'livre':" + jsText(visita.getObservacao()) + ",");
                    // Stored as " - <time>hs" so the InfoWindow can append it straight after the
                    // client code.
                    output.append("'horario':" + jsText(" - " + visita.getHorarioPreferencial() + "hs") + ",");
                    output.append("'latitude':" + Double.parseDouble(visita.getLatitude()) + ",");
                    output.append("'longitude':" + Double.parseDouble(visita.getLongitude()) + ",");
                    output.append("});");
                }
            }
        }
        // Raised once per page build when no visit was emitted; an alert already on screen is left
        // as it is.
        if (!showPlacesOnMap) {
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new CustomAlertDialog(context, "Atenção", "Todas as visitas para esta rota já foram realizadas ou os clientes não possuem Latitude/Longitude para serem exibidos no mapa.");
                alertDialog.show();
            }
        }
        return output.toString();
    }

    /**
     * Builds the full HTML page. The Maps script tag at the end loads asynchronously and calls
     * initMap, which runs the generated pushes, sets userPosition, creates the styled map, fits it
     * to all points and requests directions only when more than one point exists.
     */
    private String generateHtmlMapView() throws JSONException {
        StringBuilder output = new StringBuilder();
        output.append("<html>");
        output.append("<head>");
        output.append("  <meta charset=\"utf-8\"/>");
        output.append("  <title>Localizacao de Clientes</title>");
        output.append("  <style> ");
        output.append("#map { position: absolute; left: 0px; top: 0px; right: 0px; bottom: 0px; }");
        output.append(" </style>");
        output.append("</head>");
        output.append("<body>");
        output.append("");
        output.append("  <div id=\"map\"></div>");
        output.append("");
        output.append("  <script>");
        output.append("");
        output.append("    function initMap(){");
        output.append("");
        output.append("      var places = [];");
        output.append("      var OPTIMIZE_WAYPOINTS = false;");
        output.append("");
        // generateData runs at this point of page building, so its alert can appear before the
        // page loads.
        output.append("      "+generateData()+"");
        output.append("");
        output.append("      var userPosition = false; "+generateUserLocation()+"");
        output.append("");
        // getStyle appends a map.setOptions call with the colour palette right after the map is
        // created; loadMap's later setOptions does not pass styles.
        output.append("      var map = new google.maps.Map(document.getElementById(\"map\"));" + getStyle());
        output.append("      var directionsDisplay = new google.maps.DirectionsRenderer({suppressMarkers: true});");
        output.append("      var directionsService = new google.maps.DirectionsService();");
        output.append("");
        output.append("      Tour_startUp(places, userPosition, OPTIMIZE_WAYPOINTS);");
        output.append("      window.tour.loadMap(map, directionsDisplay);");
        output.append("      window.tour.fitBounds(map);");
        output.append("");
        // A single point has nothing to route to, so only the fit runs.
        output.append("      if (places.length > 1)");
        output.append("        window.tour.calcRoute(directionsService, directionsDisplay);");
        output.append("");
        output.append("    }");
        output.append("");
        output.append("    function Tour_startUp(places, userPosition, OPTIMIZE_WAYPOINTS) {");
        // window.tour is created only if absent, and its methods close over the places and
        // userPosition passed in here.
        output.append("      if (!window.tour) window.tour = {");
        output.append("        updateStops: function (newStops) {");
        output.append("          places = newStops;");
        output.append("        },");
        output.append("");
        output.append("        loadMap: function (map, directionsDisplay) {");
        output.append("          initializeVars();");
        // Fixed zoom and center are only a starting view; initMap calls fitBounds next, which
        // replaces them.
        output.append("          var myOptions = {");
        output.append("            zoom: 13,");
        output.append("            center: new google.maps.LatLng(51.507937, -0.076188),");
        output.append("            mapTypeId: google.maps.MapTypeId.ROADMAP,");
        output.append("            disableDefaultUI: true");
        output.append("          };");
        output.append("          map.setOptions(myOptions);");
        output.append("          directionsDisplay.setMap(map);");
        output.append("");
        output.append("        },");
        output.append("");
        output.append("        fitBounds: function (map) {");
        // Covers every pushed point, the user included, and extends again with userPosition when
        // it is set.
        output.append("          var bounds = new google.maps.LatLngBounds();");
        output.append("          for (var i = 0; i < places.length; i++) {");
        output.append("            var myLatlng = new google.maps.LatLng(places[i].latitude, places[i].longitude);");
        output.append("            bounds.extend(myLatlng);");
        output.append("          }");
        output.append("          if(userPosition){");
        output.append("            bounds.extend(userPosition);");
        output.append("          }");
        output.append("          map.fitBounds(bounds);");
        output.append("        },");
        output.append("");
        output.append("        calcRoute: function (directionsService, directionsDisplay) {");
        // Splits places into batches of at most 10 points that overlap by one: after each batch
        // itemsCounter steps back by one, so a batch's last point is the next batch's first. With
        // 15 points the first batch is indexes 0-9, itemsCounter becomes 10, still below 15, so it
        // drops to 9 and the second batch is 9-14; reaching 15 ends the loop. Each batch becomes
        // one directions request.
        output.append("          var batches = [];");
        output.append("          var itemsPerBatch = 10;");
        output.append("          var itemsCounter = 0;");
        output.append("          var wayptsExist = places.length > 0;");
        output.append("");
        output.append("          while (wayptsExist) {");
        output.append("            var subBatch = [];");
        output.append("            var subitemsCounter = 0;");
        output.append("");
        output.append("            for (var j = itemsCounter; j < places.length; j++) {");
        output.append("              subitemsCounter++;");
        output.append("              subBatch.push({");
        output.append("                location: new google.maps.LatLng(places[j].latitude, places[j].longitude),");
        output.append("                stopover: true,");
        output.append("              });");
        output.append("              if (subitemsCounter == itemsPerBatch)");
        output.append("                break;");
        output.append("            }");
        output.append("");
        output.append("            itemsCounter += subitemsCounter;");
        output.append("            batches.push(subBatch);");
        output.append("            wayptsExist = itemsCounter < places.length;");
        output.append("            itemsCounter--;");
        output.append("          }");
        output.append("");
        output.append("          var combinedResults;");
        // Starts with one empty object that has no result; the != null check in the merge skips
        // it.
        output.append("          var unsortedResults = [{}];");
        output.append("          var directionsResultsReturned = 0;");
        // In each batch the first point is the origin and the last the destination; start and end
        // are read before the two splice calls strip them, leaving only the middle points as
        // waypoints, and batches[k] itself is shortened too.
        output.append("          for (var k = 0; k < batches.length; k++) {");
        output.append("            var lastIndex = batches[k].length - 1;");
        output.append("            var start = batches[k][0].location;");
        output.append("            var end = batches[k][lastIndex].location;");
        output.append("            var waypts = [];");
        output.append("");
        output.append("            waypts = batches[k];");
        output.append("            waypts.splice(0, 1);");
        output.append("            waypts.splice(waypts.length - 1, 1);");
        output.append("");
        output.append("            var request = {");
        output.append("              origin: start,");
        output.append("              destination: end,");
        output.append("              waypoints: waypts,");
        output.append("              optimizeWaypoints: OPTIMIZE_WAYPOINTS,");
        output.append("              travelMode: google.maps.TravelMode.DRIVING");
        output.append("            };");
        // The immediately invoked function captures k per request, so each asynchronous callback
        // records its own batch order.
        output.append("            (function (kk) {");
        output.append("              directionsService.route(request, function (result, status) {");
        // Merging waits until every batch has answered OK; a reply with any other status is never
        // counted, so the count cannot reach batches.length and no route or markers are drawn.
        output.append("                if (status == google.maps.DirectionsStatus.OK) {");
        output.append("");
        output.append("                  var unsortedResult = { order: kk, result: result };");
        output.append("                  unsortedResults.push(unsortedResult);");
        output.append("");
        output.append("                  directionsResultsReturned++;");
        output.append("");
        output.append("                  if (directionsResultsReturned == batches.length)");
        output.append("                  {");
        // Replies can arrive in any order, so they are sorted back by batch index before merging.
        output.append("                    unsortedResults.sort(function (a, b) { return parseFloat(a.order) - parseFloat(b.order); });");
        output.append("                    var count = 0;");
        output.append("                    for (var key in unsortedResults) {");
        output.append("                      if (unsortedResults[key].result != null) {");
        output.append("                        if (unsortedResults.hasOwnProperty(key)) {");
        // The first result becomes the base and each later one appends its legs and overview path
        // and widens the bounds with its corners. Because batches share endpoints, the legs form
        // one chain with one leg per consecutive pair of places.
        output.append("                          if (count == 0){");
        output.append("                            combinedResults = unsortedResults[key].result;");
        output.append("                          }else {");
        output.append("                            combinedResults.routes[0].legs = combinedResults.routes[0].legs.concat(unsortedResults[key].result.routes[0].legs);");
        output.append("                            combinedResults.routes[0].overview_path = combinedResults.routes[0].overview_path.concat(unsortedResults[key].result.routes[0].overview_path);");
        output.append("                            combinedResults.routes[0].bounds = combinedResults.routes[0].bounds.extend(unsortedResults[key].result.routes[0].bounds.getNorthEast());");
        output.append("                            combinedResults.routes[0].bounds = combinedResults.routes[0].bounds.extend(unsortedResults[key].result.routes[0].bounds.getSouthWest());");
        output.append("                          }");
        output.append("                          count++;");
        output.append("                        }");
        output.append("                      }");
        output.append("                    }");
        output.append("                    directionsDisplay.setDirections(combinedResults);");
        // Leg i starts at places[i]. Letters count from A, minus one when places[0] is the user,
        // whose marker ignores its letter. With the user plus three visits there are three legs
        // starting at the user, A and B, and the final end marker gets index 3, D minus one, which
        // is C.
        output.append("                    var legs = combinedResults.routes[0].legs;");
        output.append("                    for (var i=0; i < legs.length;i++){");
        output.append("                      var markerletter = \"A\".charCodeAt(0);");
        output.append("                      markerletter += i;");
        output.append("                      if(places[0].type==\"user\"){markerletter--;}");
        output.append("                      markerletter = String.fromCharCode(markerletter);");
        output.append("                      createMarker(directionsDisplay.getMap(),legs[i].start_location, markerletter, legs[i].start_address, places[i]);");
        output.append("                    }");
        // The last place starts no leg, so its marker uses the end of the final leg together with
        // places[legs.length].
        output.append("                    var i=legs.length;");
        output.append("                    var markerletter = \"A\".charCodeAt(0);");
        output.append("                    markerletter += i;");
        output.append("                    if(places[0].type==\"user\"){markerletter--;}");
        output.append("                    markerletter = String.fromCharCode(markerletter);");
        output.append("                    createMarker(directionsDisplay.getMap(),legs[legs.length-1].end_location, markerletter, legs[legs.length-1].end_address, places[i]);");
        output.append("                  }");
        output.append("                }");
        output.append("              });");
        output.append("            })(k);");
        output.append("          }");
        output.append("        }");
        output.append("      };");
        output.append("    }");
        output.append("");
        output.append("    var infowindow;");
        output.append("    var icons = new Array();");
        output.append("    function initializeVars(){");
        output.append("      infowindow = new google.maps.InfoWindow({ ");
        output.append("        size: new google.maps.Size(150,50)");
        output.append("      });  ");
        output.append("      icons[\"red\"] = new google.maps.MarkerImage(\"mapIcons/marker_red.png\",");
        output.append("        new google.maps.Size(20, 34),");
        output.append("        new google.maps.Point(0,0),");
        output.append("        new google.maps.Point(9, 34));");
        output.append("    }");
        output.append("");
        // Caches one MarkerImage per icon name, built from the mapfiles URL with that name and
        // defaulting to red; createMarker asks for markerA, markerB and so on, and dd-start for
        // the user.
        output.append("    function getMarkerImage(iconStr) {");
        output.append("      if ((typeof(iconStr)==\"undefined\") || (iconStr==null)) { ");
        output.append("        iconStr = \"red\"; ");
        output.append("      }");
        output.append("      if (!icons[iconStr]) {");
        output.append("        icons[iconStr] = new google.maps.MarkerImage(\"http://www.google.com/mapfiles/\"+ iconStr +\".png\",");
        output.append("          new google.maps.Size(20, 34),");
        output.append("          new google.maps.Point(0,0),");
        output.append("          new google.maps.Point(9, 34));");
        output.append("      } ");
        output.append("      return icons[iconStr];");
        output.append("    }");
        output.append("");
        // Draws the user with the dd-start icon and a visit with its lettered icon. zIndex is
        // -latitude*100000 rounded and shifted left 5, so markers further south stack over those
        // to their north: latitude -23.5 gives 2350000<<5. Each click closes the open InfoWindow
        // and opens one for this marker.
        output.append("    function createMarker(map, latlng, letter, address, data) {");
        output.append("      if(data.type==\"user\"){");
        output.append("         var marker = new google.maps.Marker({");
        output.append("             position: latlng,");
        output.append("             map: map,");
        output.append("             icon: getMarkerImage(\"dd-start\"),");
        output.append("             zIndex: Math.round(latlng.lat()*-100000)<<5");
        output.append("         });");
        output.append("      }else if(data.type==\"visit\"){");
        output.append("         var marker = new google.maps.Marker({");
        output.append("             position: latlng,");
        output.append("             map: map,");
        output.append("             icon: getMarkerImage(\"marker\"+letter),");
        output.append("             zIndex: Math.round(latlng.lat()*-100000)<<5");
        output.append("         });");
        output.append("      }");
        output.append("      google.maps.event.addListener(marker, 'click', function() {");
        output.append("        if (infowindow) {");
        output.append("          infowindow.close();");
        output.append("        }");
        output.append("        if(data.type==\"user\"){");
        output.append("           infowindow = new google.maps.InfoWindow({");
        // The seller name is escaped by jsText in Java while building the page; address is the
        // text the directions leg reports.
        output.append("               content: \"<b>\"+" + jsText(context.getVendedor().getNome()) + "+\"</b><br/><hr/>\"+address,");
        output.append("               maxWidth: 200");
        output.append("           });");
        output.append("        }else if(data.type==\"visit\"){");
        output.append("           infowindow = new google.maps.InfoWindow({");
        // Visit fields were escaped when pushed, so they are joined as they are: name with code
        // and time, then address, city, postal code, phone and free text.
        output.append("               content: \"<b>\"+data.name+\" (\"+data.codigo+data.horario+\")</b><br/><hr/>\"+data.locale + \", \" + data.cityuf +\", \"+data.cep+\", Brasil<br/><br/>\"+data.telefone+\"<br/>\"+data.livre,");
        output.append("               maxWidth: 200");
        output.append("           });");
        output.append("        }");
        output.append("        infowindow.open(map, marker);");
        output.append("      });");
        output.append("      return marker;");
        output.append("    }");
        output.append("");
        output.append("   function createUserMarker(map, latlng) {");
        output.append("      var marker = new google.maps.Marker({");
        output.append("        position: latlng,");
        output.append("        map: map,");
        output.append("        zIndex: Math.round(latlng.lat()*-100000)<<5");
        output.append("      });");
        output.append("      google.maps.event.addListener(marker, 'click', function() {");
        output.append("        if (infowindow) {");
        output.append("          infowindow.close();");
        output.append("        }");
        output.append("        infowindow = new google.maps.InfoWindow({");
        output.append("          content: \"<b>Sua localização atual</b>\",");
        output.append("          maxWidth: 200");
        output.append("        });");
        output.append("        infowindow.open(map, marker);");
        output.append("      });");
        output.append("      return marker;");
        output.append("    }");
        output.append("");
        output.append("  </script>");
        output.append("");
        // Loaded with callback=initMap, so initMap runs only after the Maps library is ready.
        output.append("  <script src=\"https://maps.googleapis.com/maps/api/js?callback=initMap\" async=\"\" defer=\"\"></script>");
        output.append("");
        output.append("</body>");
        output.append("</html>");
        return output.toString();
    }

    /**
     * Returns a JavaScript statement, not data: a map.setOptions call that applies a grey palette
     * to geometry, labels, points of interest, roads, transit and water and hides label icons.
     */
    private String getStyle() {
        StringBuilder output = new StringBuilder();
        output.append("map.setOptions({styles: [");
        output.append("{");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#f5f5f5'}]");
        output.append("},");
        output.append("{");
        output.append("elementType: 'labels.icon',");
        output.append("stylers: [{visibility: 'off'}]");
        output.append("},");
        output.append("{");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#616161'}]");
        output.append("},");
        output.append("{");
        output.append("elementType: 'labels.text.stroke',");
        output.append("stylers: [{color: '#f5f5f5'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'administrative.land_parcel',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#bdbdbd'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'poi',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#eeeeee'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'poi',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#757575'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'poi.park',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#e5e5e5'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'poi.park',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#9e9e9e'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'road',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#ffffff'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'road.arterial',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#757575'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'road.highway',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#dadada'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'road.highway',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#616161'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'road.local',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#9e9e9e'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'transit.line',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#e5e5e5'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'transit.station',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#eeeeee'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'water',");
        output.append("elementType: 'geometry',");
        output.append("stylers: [{color: '#c9c9c9'}]");
        output.append("},");
        output.append("{");
        output.append("featureType: 'water',");
        output.append("elementType: 'labels.text.fill',");
        output.append("stylers: [{color: '#9e9e9e'}]");
        output.append("}");
        output.append("]});");
        return output.toString();
    }

    @Override
    public void preExecutar() {
    }

    @Override
    public void executar() throws Exception {
        try {
            clienteRN = new ClienteRN(new Conexao(context));
            // Clients come from the seller's distributor CNPJ together with the distributor's
            // getLibAtraso value.
            List<Cliente> clientes = clienteRN.listar(context.getVendedor().getCnpjDistribuidor(), context.getDistribuidor().getLibAtraso());
            HashMap<String, Cliente> hashClientes = new HashMap<>();
            for (Cliente cliente : clientes) {
                // Keyed by CNPJ/CPF; on a duplicate key the client listed last wins.
                hashClientes.put(cliente.getCnpjCpfCliente(), cliente);
            }
            visitaRN = new VisitaRN(context);
            visitas = visitaRN.listarData(context.getDistribuidor().getCnpj(), selectedDate.getTime());
            places1 = new LinkedHashMap<>();
            places2 = new LinkedHashMap<>();
            // When two visits share a client, the later one in the list replaces the earlier in
            // places1.
            for (Visita visita : visitas) {
                if (hashClientes.containsKey(visita.getCnpjCpfCliente())) {
                    Visita place = new Visita();
                    place.setId(visita.getId());
                    place.setCnpjCpfCliente(visita.getCnpjCpfCliente());
                    place.setCnpjDistribuidor(visita.getCnpjDistribuidor());
                    place.setCodigo(hashClientes.get(visita.getCnpjCpfCliente()).getCodigoCliente());
                    place.setRazaoSocialCliente(hashClientes.get(visita.getCnpjCpfCliente()).getRazaoSocial());
                    place.setContatoCliente(hashClientes.get(visita.getCnpjCpfCliente()).getContato());
                    place.setLocal(hashClientes.get(visita.getCnpjCpfCliente()).getEndereco() + " - " + hashClientes.get(visita.getCnpjCpfCliente()).getBairro());
                    place.setCep(hashClientes.get(visita.getCnpjCpfCliente()).getCep());
                    place.setCidadeuf(hashClientes.get(visita.getCnpjCpfCliente()).getCidade() + " - " + hashClientes.get(visita.getCnpjCpfCliente()).getEstado());
                    place.setTelefone(hashClientes.get(visita.getCnpjCpfCliente()).getTelefone());
                    place.setLatitude(hashClientes.get(visita.getCnpjCpfCliente()).getLatitude());
                    place.setLongitude(hashClientes.get(visita.getCnpjCpfCliente()).getLongitude());
                    try {
                        // A date that fails strict parsing becomes 00/00/0000, which never equals
                        // a selected day: as a visit date the entry counts as pending, as a return
                        // date it stays out of places2.
                        place.setDataVisita(sdfFormat.format(sdfParse.parse((visita.getDataVisita()))));
                    } catch (ParseException e) {
                        place.setDataVisita("00/00/0000");
                    }
                    place.setHoraVisita(visita.getHoraVisita());
                    try {
                        place.setDataRetorno(sdfFormat.format(sdfParse.parse((visita.getDataRetorno()))));
                    } catch (ParseException e) {
                        place.setDataRetorno("00/00/0000");
                    }
                    place.setHorarioPreferencial(visita.getHorarioPreferencial());
                    place.setObservacao("");
                    place.setVisitaSemana1(visita.isVisitaSemana1());
                    place.setVisitaSemana2(visita.isVisitaSemana2());
                    place.setVisitaSemana3(visita.isVisitaSemana3());
                    place.setVisitaSemana4(visita.isVisitaSemana4());
                    place.setVisitaSemana5(visita.isVisitaSemana5());
                    place.setVisitaDataUpdate(visita.getVisitaDataUpdate());
                    places1.put(visita.getCnpjCpfCliente(), place);
                }
            }
            for (Map.Entry<String, Cliente> entry : hashClientes.entrySet()) {
                String key = entry.getKey();
                Cliente cliente = entry.getValue();
                // An existing entry is kept unless both update stamps exist and the client's is
                // strictly later, in which case the client-built entry below replaces it. A client
                // stamped 10:30 against a visit stamped 09:15 on the same day replaces it; equal
                // stamps keep the visit.
                if (places1.containsKey(cliente.getCnpjCpfCliente())) {
                    if (cliente.getVisitaDataUpdate() == null || places1.get(cliente.getCnpjCpfCliente()).getVisitaDataUpdate() == null || !sdfParseDateTime.parse(cliente.getVisitaDataUpdate()).after(sdfParseDateTime.parse(places1.get(cliente.getCnpjCpfCliente()).getVisitaDataUpdate()))) {
                        continue;
                    }
                }
                Visita place = new Visita();
                place.setId(null);
                place.setCnpjCpfCliente(cliente.getCnpjCpfCliente());
                place.setCnpjDistribuidor(context.getDistribuidor().getCnpj());
                place.setCodigo(cliente.getCodigoCliente());
                place.setRazaoSocialCliente(cliente.getRazaoSocial());
                place.setContatoCliente(cliente.getContato());
                place.setLocal(cliente.getEndereco() + " - " + cliente.getBairro());
                place.setCep(cliente.getCep());
                place.setCidadeuf(cliente.getCidade() + " - " + cliente.getEstado());
                place.setTelefone(cliente.getTelefone());
                place.setLatitude(cliente.getLatitude());
                place.setLongitude(cliente.getLongitude());
                // 00/00/0000 never matches the selected day, so the map and navigation treat this
                // client as pending.
                place.setDataVisita("00/00/0000");
                place.setHoraVisita(cliente.getHorarioPreferencialVisita());
                // The client's visit date becomes the return date without reformatting, so the
                // entry joins places2 only if that value is already in dd/MM/yyyy form.
                place.setDataRetorno(cliente.getDataVisita());
                place.setHorarioPreferencial(cliente.getHorarioPreferencialVisita());
                place.setObservacao("");
                place.setVisitaSemana1(cliente.isVisitaSemana1());
                place.setVisitaSemana2(cliente.isVisitaSemana2());
                place.setVisitaSemana3(cliente.isVisitaSemana3());
                place.setVisitaSemana4(cliente.isVisitaSemana4());
                place.setVisitaSemana5(cliente.isVisitaSemana5());
                place.setVisitaDataUpdate(cliente.getVisitaDataUpdate());
                places1.put(cliente.getCnpjCpfCliente(), place);
            }
            places1 = sortPlaces1(places1);
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
        }
    }

    /**
     * Runs only while loading succeeded and the fragment is alive: fills the lists and map, then
     * checks GPS, which may redraw again once a position is known.
     */
    @Override
    public void atualizarView() {
        if (running) {
            updateList(null);
            checkForGPS();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnShowClientes) {
            switchListClients();
        } else if (v == btnShowClientesRota) {
            switchListRotas();
        } else if (v == btnChangeCurrentDate) {
            switchDatePicker();
        } else if (v == btnCancelDataPicker) {
            switchDatePicker();
        } else if (v == btnCancelListClients) {
            switchListClients();
        } else if (v == btnCancelListRota) {
            switchListRotas();
        } else if (v == btnEnableGps) {
            // 225 is the request code that onRequestPermissionsResult matches.
            if (!allowedGps) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 225);
            } else {
                checkForGPS();
            }
        } else if (v == btnShowInfo) {
            // The legend opens only when no alert is showing.
            if (alertDialog == null || !alertDialog.isShowing()) {
                new DialogLegendaRota(context).show();
            }
        } else if (v == btnNavigation) {
            openNavigation();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void openNavigation() {
        boolean findNativation = false;
        if (places2.size() > 0) {
            List<Visita> visitas = new ArrayList<>(places2.values());
            for (Visita visita : visitas) {
                if (visita != null && Double.parseDouble(visita.getLongitude()) != 0 && Double.parseDouble(visita.getLatitude()) != 0
                        && !visita.getDataVisita().equals(sdfFormat.format(selectedDate.getTime()))) {
                    findNativation = true;
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + visita.getLatitude() + "," + visita.getLongitude());
                    // The google.navigation:q=lat,lon URI asks the Maps app for turn-by-turn
                    // navigation, and setPackage sends the intent only to that app.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                    break;
                }
            }
        }
        if (!findNativation) {
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new CustomAlertDialog(context, "Atenção", "Trajeto não definido.\r\n\r\nVerificar roteiro de clientes.");
                alertDialog.show();
            }
        }
    }

    /**
     * Toggles the picker and its overlay and hides the other action buttons while it is open; the
     * info button is hidden in both states. checkForNavigationVisible then settles the navigation
     * and GPS buttons from all three flags.
     */
    private void switchDatePicker() {
        editCurrentDate = !editCurrentDate;
        currentDateSelector.setVisibility((editCurrentDate) ? DatePickerTimeline.VISIBLE : DatePickerTimeline.GONE);
        overflowDatePicker.setVisibility((editCurrentDate) ? View.VISIBLE : View.GONE);
        btnChangeCurrentDate.setVisibility((editCurrentDate) ? View.GONE : View.VISIBLE);
        btnShowClientes.setVisibility((editCurrentDate) ? View.GONE : View.VISIBLE);
        btnShowClientesRota.setVisibility((editCurrentDate) ? View.GONE : View.VISIBLE);
        btnNavigation.setVisibility((editCurrentDate) ? View.GONE : View.VISIBLE);
        btnCancelDataPicker.setVisibility((!editCurrentDate) ? View.GONE : View.VISIBLE);
        btnShowInfo.setVisibility(View.GONE);
        checkForNavigationVisible();
    }

    /**
     * Same toggle for the client list, except that the info button is shown only while the list is
     * open.
     */
    private void switchListClients() {
        editListClients = !editListClients;
        btnChangeCurrentDate.setVisibility((editListClients) ? View.GONE : View.VISIBLE);
        btnShowClientes.setVisibility((editListClients) ? View.GONE : View.VISIBLE);
        btnShowClientesRota.setVisibility((editListClients) ? View.GONE : View.VISIBLE);
        btnNavigation.setVisibility((editListClients) ? View.GONE : View.VISIBLE);
        listViewClientes.setVisibility((editListClients) ? View.VISIBLE : View.GONE);
        btnCancelListClients.setVisibility((editListClients) ? View.VISIBLE : View.GONE);
        btnShowInfo.setVisibility((!editListClients) ? View.GONE : View.VISIBLE);
        checkForNavigationVisible();
    }

    private void switchListRotas() {
        editListRota = !editListRota;
        btnChangeCurrentDate.setVisibility((editListRota) ? View.GONE : View.VISIBLE);
        btnShowClientes.setVisibility((editListRota) ? View.GONE : View.VISIBLE);
        btnShowClientesRota.setVisibility((editListRota) ? View.GONE : View.VISIBLE);
        btnNavigation.setVisibility((editListRota) ? View.GONE : View.VISIBLE);
        listViewRotas.setVisibility((editListRota) ? View.VISIBLE : View.GONE);
        btnCancelListRota.setVisibility((editListRota) ? View.VISIBLE : View.GONE);
        btnShowInfo.setVisibility((!editListRota) ? View.GONE : View.VISIBLE);
        checkForNavigationVisible();
    }

    /**
     * Navigation shows only with no edit mode open. With none open, the GPS button shows unless a
     * search is running, when the spinner takes its place; with any open, both are hidden.
     */
    private void checkForNavigationVisible() {
        btnNavigation.setVisibility((editCurrentDate || editListClients || editListRota) ? View.GONE : View.VISIBLE);
        if (editCurrentDate || editListClients || editListRota) {
            btnEnableGps.setVisibility(View.GONE);
            loadingGps.hide();
        } else {
            if (searchingLocation) {
                btnEnableGps.setVisibility(View.GONE);
                loadingGps.show();
            } else {
                btnEnableGps.setVisibility(View.VISIBLE);
                loadingGps.hide();
            }
        }
    }

    /**
     * Maps a Calendar day constant to the three-letter Portuguese abbreviation used in the title;
     * any other value gives an empty string.
     */
    private String getDayOfWeek(int weekDay) {
        String dayOfWeek = "";
        switch (weekDay) {
            case GregorianCalendar.SUNDAY:
                dayOfWeek = "Dom";
                break;
            case GregorianCalendar.MONDAY:
                dayOfWeek = "Seg";
                break;
            case GregorianCalendar.TUESDAY:
                dayOfWeek = "Ter";
                break;
            case GregorianCalendar.WEDNESDAY:
                dayOfWeek = "Qua";
                break;
            case GregorianCalendar.THURSDAY:
                dayOfWeek = "Qui";
                break;
            case GregorianCalendar.FRIDAY:
                dayOfWeek = "Sex";
                break;
            case GregorianCalendar.SATURDAY:
                dayOfWeek = "Sáb";
                break;
        }
        return dayOfWeek;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listViewCliente:
                new DialogPosRota(context, this, (new ArrayList<>(places1.values())).get(position), DialogPosRota.TIPO_C, userPosition).show();
                break;
            case R.id.listViewRota:
                new DialogPosRota(context, this, (new ArrayList<>(places2.values())).get(position), DialogPosRota.TIPO_B, userPosition).show();
                break;
        }
    }

    /**
     * Central refresh. A non-null visita replaces or adds the places1 entry for its CNPJ/CPF;
     * places2 is rebuilt for selectedDate; the adapters are created once and afterwards just given
     * new lists; the GPS and navigation buttons are re-evaluated; and the map page is regenerated.
     * A null argument only refreshes.
     */
    public void updateList(Visita visita) {
        if (visita != null) {
            places1.put(visita.getCnpjCpfCliente(), visita);
        }
        places2 = mountPlaces2(places1);
        if (adapterClientes == null) {
            adapterClientes = new RoteiroAdapter(context, new ArrayList<>(places1.values()), selectedDate);
            listViewClientes.setAdapter(adapterClientes);
        } else {
            adapterClientes.setList(new ArrayList<>(places1.values()));
        }
        if (adapterRota == null) {
            adapterRota = new RoteiroAdapter(context, new ArrayList<>(places2.values()), selectedDate);
            listViewRotas.setAdapter(adapterRota);
        } else {
            adapterRota.setList(new ArrayList<>(places2.values()));
        }
        checkForNavigationVisible();
        showMap();
    }

    /**
     * Returns a new map ordered by company name with String.compareTo, which is case-sensitive, so
     * names starting in uppercase come before lowercase ones; keys are taken from each entry's
     * CNPJ/CPF.
     */
    public LinkedHashMap<String, Visita> sortPlaces1(LinkedHashMap<String, Visita> visitas) {
        LinkedHashMap<String, Visita> response = new LinkedHashMap<>();
        List<Visita> list = new ArrayList<>(visitas.values());
        Collections.sort(list, new Comparator<Visita>() {
            @Override
            public int compare(Visita o1, Visita o2) {
                return o1.getRazaoSocialCliente().compareTo(o2.getRazaoSocialCliente());
            }
        });
        for (Visita v : list) {
            response.put(v.getCnpjCpfCliente(), v);
        }
        return response;
    }

    /**
     * Keeps entries whose return date equals selectedDate as dd/MM/yyyy and orders them by
     * preferred time compared as plain text, so 08:00 comes before 14:00. This order is the
     * driving order on the map and the one openNavigation scans.
     */
    public LinkedHashMap<String, Visita> mountPlaces2(LinkedHashMap<String, Visita> visitas) {
        LinkedHashMap<String, Visita> response = new LinkedHashMap<>();
        List<Visita> list = new ArrayList<>();
        for (Visita v : new ArrayList<>(visitas.values())) {
            if (v.getDataRetorno().equals(sdfFormat.format(selectedDate.getTime()))) {
                list.add(v);
            }
        }
        Collections.sort(list, new Comparator<Visita>() {
            @Override
            public int compare(Visita o1, Visita o2) {
                return o1.getHorarioPreferencial().compareTo(o2.getHorarioPreferencial());
            }
        });
        for (Visita v : list) {
            response.put(v.getCnpjCpfCliente(), v);
        }
        return response;
    }

    /**
     * True while any overlay is open.
     */
    public boolean isEditing() {
        return editCurrentDate || editListRota || editListClients;
    }

    /**
     * Closes one open mode, checked as date picker, then route list, then client list; does
     * nothing when none is open.
     */
    public void backEdit() {
        if (editCurrentDate) {
            switchDatePicker();
        } else if (editListRota) {
            switchListRotas();
        } else if (editListClients) {
            switchListClients();
        }
    }

    /**
     * Records whether the GPS provider is on, then either asks for fine location and redraws
     * without a user position, or, with permission, goes on to startLocationTracker, which handles
     * GPS being off.
     */
    private void checkForGPS() {
        final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        enabledGps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 225);
            allowedGps = false;
            updateList(null);
        } else {
            allowedGps = true;
            startLocationTracker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 225: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowedGps = true;
                    startLocationTracker();
                }
                break;
            }
        }
    }

    /**
     * With GPS off it warns and redraws without a position. Otherwise it stops any running tracker
     * and listens on the GPS and passive providers but not network, showing the spinner until the
     * first callback.
     */
    private void startLocationTracker() {
        if (!enabledGps) {
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new CustomAlertDialog(context, "GPS Desativado", "Ative o GPS do seu smartphone para adicionar sua localização à rota.");
                alertDialog.show();
            }
            updateList(null);
        } else {
            // Checked right before creating the tracker; without permission nothing starts and
            // searchingLocation stays false.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (tracker != null && tracker.isListening()) {
                    tracker.stopListening();
                }
                searchingLocation = true;
                checkForNavigationVisible();
                tracker = new LocationTracker(getContext(), (new TrackerSettings()).setUseGPS(true).setUseNetwork(false).setUsePassive(true)) {
                    @Override
                    public void onLocationFound(Location location) {
                        searchingLocation = false;
                        checkForNavigationVisible();
                        // A fix with a zero coordinate clears userPosition and the tracker keeps
                        // listening; a valid fix is stored, listening stops and the lists and map
                        // are redrawn with the user as the first map point.
                        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                            userPosition = new Double[2];
                            userPosition[0] = location.getLatitude();
                            userPosition[1] = location.getLongitude();
                            stopListening();
                            updateList(null);
                        } else {
                            userPosition = null;
                        }
                    }
                    @Override
                    public void onTimeout() {
                        // On timeout the flag clears, and updateList's call to
                        // checkForNavigationVisible restores the GPS button; userPosition keeps
                        // any earlier value.
                        searchingLocation = false;
                        stopListening();
                        updateList(null);
                    }
                };
                tracker.startListening();
            }
        }
    }

}
