/*
 * Fetches imprint, privacy policy and terms of use texts as JSON, caches them in a private file
 * and renders one of them into a WebView from an HTML asset template. ReadJSONTask runs the whole
 * flow. onPreExecute shows the progress indicator. doInBackground takes the remote JSON through
 * updateLocalData when online, or else the cached or bundled copy through loadLocalJSON, and fills
 * one bean per section for the device language with English as fallback. onPostExecute then
 * substitutes the chosen bean's fields into the matching template. The beans are task fields
 * written on the worker thread and read afterwards on the UI thread.
 */
package com.lanvitix.tac;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.lanvitix.tac.beans.ImprintBean;
import com.lanvitix.tac.beans.PPBean;
import com.lanvitix.tac.beans.TosBean;
import com.lanvitix.tac.helper.DeviceHelper;
import com.lanvitix.tac.json.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * currently it also provides web-view-functionality :-(
 */
public class TacReader {

    /* local json variables */
    private static final String LOCAL_APP_LEGAL_JSON_FILE = "app_legal.json";
    /**
     * Asset names of the HTML templates; each one is loaded as text and also used to build the
     * WebView base URL in onPostExecute.
     */
    private static final String TOS_TEMPLATE_HTML = "tos_template.html";
    private static final String PP_TEMPLATE_HTML = "pp_template.html";
    private static final String IMPRINT_TEMPLATE_HTML = "imprint_template.html";
    /**
     * Preference keys for the timestamp taken from the JSON date field and its validity period,
     * which updateLocalData reads to decide whether the cached file must be rewritten.
     */
    private static final String PREFS_DATE = "appLegalDate";
    private static final String PREFS_VALIDITY_HOURS = "appLegalValidityHours";
    /**
     * Fetched on every run while the device is online; its content is used for display even when
     * the cache is not rewritten.
     */
    private static final String SERVICE_JSON_URL = "http://catalogue.example/app/imprint/app_legal.json";
    private static final String TAG = "ImpressumReader";

    public static class ReadJSONTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Wraps placeholder names on both sides, so header becomes %header% in the templates.
         */
        private static final String PLACEHOLDER_TOKEN = "%";

        private static final String JSON_ARRAY_TERMS_OF_USE = "tos";
        private static final String JSON_ARRAY_PRIVACY_POLICY = "pp";
        private static final String JSON_ARRAY_IMPRINT = "imprint";
        private static final String JSON_LANG = "lang";

        /**
         * Entries with this lang value fill the fallback beans used when no entry matches the
         * device language.
         */
        private static final String EN_LANG_IDENTIFIER = "en";
        private static final String UTF_8_CHARSET = "UTF-8";

        /**
         * Needed both as a Context for assets, files and preferences and as an Activity for the
         * title-bar progress indicator.
         */
        private Activity context;
        private WebView wv;
        /**
         * The three beans stay null until doInBackground assigns them; a section whose parsing
         * fails leaves its bean null, and onPostExecute then hits its catch.
         */
        private ImprintBean imprintBean = null;
        private PPBean ppBean = null;
        private TosBean tosBean = null;
        /**
         * When false, the task still refreshes the cache, but onPostExecute only hides the
         * progress indicator.
         */
        private boolean callWebView;
        private TacType tacType;


        public ReadJSONTask(Activity _activity, WebView _webView, TacType _tacType, boolean _callWebView) {
            this.context = _activity;
            this.wv = _webView;
            this.callWebView = _callWebView;
            this.tacType = _tacType;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; the matching call in onPostExecute
            // hides the indicator again.
            context.setProgressBarIndeterminateVisibility(true);
        }


        /**
         * Runs on a worker thread; the arguments are not read and the result is always null, so
         * the outcome reaches onPostExecute only through the bean fields.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            // Only the language part is compared below, so a locale such as de_AT matches entries
            // with lang de.
            Locale locale = context.getResources().getConfiguration().locale;

            JSONObject json = null;
            if (DeviceHelper.isOnline(context)) {
                // JSON Remote Data
                json = updateLocalData();
            }
            // Falls back to the cached file, or to the bundled asset, when offline or when the
            // remote fetch produced nothing.
            if (!DeviceHelper.isOnline(context) || json == null) {
                // JSON Local Data
                try {
                    json = new JSONObject(loadLocalJSON());
                } catch (JSONException e) {
                    Log.e(TAG, "Could not read local json file, " + e.getMessage());
                }
            }

            // Fresh English beans per run act as fallbacks; if no en entry exists, they remain
            // unfilled.
            ImprintBean imprintBeanEnglish = new ImprintBean();
            PPBean ppBeanEnglish = new PPBean();
            TosBean tosBeanEnglish = new TosBean();

            // One try covers all three sections, so a missing or malformed section array stops the
            // sections after it and leaves their beans null.
            try {
                /** Imprint Section **/
                JSONArray jArray = new JSONArray(json.getString(JSON_ARRAY_IMPRINT));
                for (int i = 0; i < jArray.length(); i++) {
                    // The per-entry try lets one bad entry be logged and skipped without losing
                    // the other languages.
                    try {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        String language = jsonObj.getString(JSON_LANG);
                        // Both checks run independently: with an English device locale, the same
                        // entry fills both beans.
                        if (language.equals(EN_LANG_IDENTIFIER)) {
                            fillImprintBean(imprintBeanEnglish, jsonObj);
                        }
                        if (locale.getLanguage().equals(language)) {
                            // A new bean per match means that if several entries share the device
                            // language, the last one in the array wins.
                            imprintBean = new ImprintBean();
                            fillImprintBean(imprintBean, jsonObj);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                // Example: device language fr with only en and de entries leaves imprintBean null
                // here, so the English bean is used.
                if (imprintBean == null) {
                    imprintBean = imprintBeanEnglish;
                }
                /** Privacy Policy Section **/
                jArray = new JSONArray(json.getString(JSON_ARRAY_PRIVACY_POLICY));
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        String language = jsonObj.getString(JSON_LANG);
                        if (language.equals(EN_LANG_IDENTIFIER)) {
                            fillPPBean(ppBeanEnglish, jsonObj);
                        }
                        if (locale.getLanguage().equals(language)) {
                            ppBean = new PPBean();
                            fillPPBean(ppBean, jsonObj);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (ppBean == null) {
                    ppBean = ppBeanEnglish;
                }
                /** Terms of Use Section **/
                jArray = new JSONArray(json.getString(JSON_ARRAY_TERMS_OF_USE));
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        String language = jsonObj.getString(JSON_LANG);
                        if (language.equals(EN_LANG_IDENTIFIER)) {
                            fillTosBean(tosBeanEnglish, jsonObj);
                        }
                        if (locale.getLanguage().equals(language)) {
                            tosBean = new TosBean();
                            fillTosBean(tosBean, jsonObj);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (tosBean == null) {
                    tosBean = tosBeanEnglish;
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not assign Bean with JSON Elements, " + e.getMessage());
            }
            return null;
        }

        private String replaceImprintPlaceholders()
                throws IOException {
            // Reads the whole template asset and replaces every %name% occurrence with the bean
            // field; String.replace throws NullPointerException for a null field value, which
            // onPostExecute catches and logs.
            return IOUtils.toString(context.getAssets().open(IMPRINT_TEMPLATE_HTML)) //
                    // ImprintBean
                    .replace(makePlaceholder("header"), imprintBean.getHeader()) //
                    .replace(makePlaceholder("company"), imprintBean.getCompany()) //
                    .replace(makePlaceholder("ceo"), imprintBean.getCeo()) //
                    .replace(makePlaceholder("street"), imprintBean.getStreet()) //
                    .replace(makePlaceholder("zip"), imprintBean.getZip()) //
                    .replace(makePlaceholder("city"), imprintBean.getCity()) //
                    .replace(makePlaceholder("country"), imprintBean.getCountry()) //
                            // TEL
                    .replace(makePlaceholder("tel.label"), imprintBean.getTelLabel()) //
                    .replace(makePlaceholder("tel"), imprintBean.getTel()) //
                            // FAX
                    .replace(makePlaceholder("fax.label"), imprintBean.getFaxLabel()) //
                    .replace(makePlaceholder("fax"), imprintBean.getFax()) //
                            // EMAIL
                    .replace(makePlaceholder("email.label"), imprintBean.getEmailLabel()) //
                    .replace(makePlaceholder("email.href"), imprintBean.getEmailHref()) //
                    .replace(makePlaceholder("email"), imprintBean.getEmail()) //
                            // INTERNET1
                    .replace(makePlaceholder("internet.label"),
                            imprintBean.getInternetLabel()) //
                    .replace(makePlaceholder("internet1.href"),
                            imprintBean.getInternet1Href()) //
                    .replace(makePlaceholder("internet1"), imprintBean.getInternet1()) //
                            // INTERNET2
                    .replace(makePlaceholder("internet2.href"),
                            imprintBean.getInternet2Href()) //
                    .replace(makePlaceholder("internet2"), imprintBean.getInternet2()) //
                            // CHAIRMAN
                    .replace(makePlaceholder("chairman.label"), imprintBean.getChairmanLabel()) //
                    .replace(makePlaceholder("chairman"), imprintBean.getChairman()) //
                    .replace(makePlaceholder("chairman.ceo.label"),
                            imprintBean.getChairmanCeoLabel()) //
                    .replace(makePlaceholder("chairman.ceo"), imprintBean.getChairmanCeo()) //
                            // LOCATION
                    .replace(makePlaceholder("location.label"),
                            imprintBean.getLocationLabel()) //
                    .replace(makePlaceholder("location.part1"),
                            imprintBean.getLocationPart1()) //
                    .replace(makePlaceholder("location.part2"),
                            imprintBean.getLocationPart2()) //
                    .replace(makePlaceholder("location.part3"),
                            imprintBean.getLocationPart3()) //
                            // REFERENCES
                    .replace(makePlaceholder("references.label"),
                            imprintBean.getReferencesLabel()) //
                    .replace(makePlaceholder("references"), imprintBean.getReferences());
        }


        private String replacePPPlaceholders()
                throws IOException {
            // Same substitution for the privacy policy template, with only the header and content
            // placeholders.
            return IOUtils.toString(context.getAssets().open(PP_TEMPLATE_HTML)) //
                    // PPBean
                    .replace(makePlaceholder("header"), ppBean.getHeader()) //
                    .replace(makePlaceholder("content"), ppBean.getContent());
        }

        private String replaceTosPlaceholders()
                throws IOException {
            return IOUtils.toString(context.getAssets().open(TOS_TEMPLATE_HTML)) //
                    // TosBean
                    .replace(makePlaceholder("header"), tosBean.getHeader()) //
                    .replace(makePlaceholder("content"), tosBean.getContent());
        }



        private String makePlaceholder(String string) {
            // Example: makePlaceholder("tel.label") gives %tel.label%, which does not contain
            // %tel%, so the order of the replace calls does not matter for these names.
            return PLACEHOLDER_TOKEN + string + PLACEHOLDER_TOKEN;
        }





        /* Bean Assignments */

        private void fillImprintBean(ImprintBean imprintBean, JSONObject c)
                throws JSONException {
            // Every key is required: getString throws JSONException for a missing one and leaves
            // the bean partly filled. A matched bean that fails this way is already non-null, so
            // the English fallback is not applied to it.
            imprintBean.setHeader(c.getString("header"));
            imprintBean.setCompany(c.getString("company"));
            imprintBean.setCeo(c.getString("ceo"));
            imprintBean.setStreet(c.getString("street"));
            imprintBean.setZip(c.getString("zip"));
            imprintBean.setCity(c.getString("city"));
            imprintBean.setCountry(c.getString("country"));
            imprintBean.setTelLabel(c.getString("tel.label"));
            imprintBean.setTel(c.getString("tel"));
            imprintBean.setFaxLabel(c.getString("fax.label"));
            imprintBean.setFax(c.getString("fax"));
            imprintBean.setEmailLabel(c.getString("email.label"));
            imprintBean.setEmailHref(c.getString("email.href"));
            imprintBean.setEmail(c.getString("email"));
            imprintBean.setInternetLabel(c.getString("internet.label"));
            imprintBean.setInternet1Href(c.getString("internet1.href"));
            imprintBean.setInternet1(c.getString("internet1"));
            imprintBean.setInternet2Href(c.getString("internet2.href"));
            imprintBean.setInternet2(c.getString("internet2"));
            imprintBean.setChairmanLabel(c.getString("chairman.label"));
            imprintBean.setChairman(c.getString("chairman"));
            imprintBean.setChairmanCeoLabel(c.getString("chairman.ceo.label"));
            imprintBean.setChairmanCeo(c.getString("chairman.ceo"));
            imprintBean.setLocationLabel(c.getString("location.label"));
            imprintBean.setLocationPart1(c.getString("location.part1"));
            imprintBean.setLocationPart2(c.getString("location.part2"));
            imprintBean.setLocationPart3(c.getString("location.part3"));
            imprintBean.setReferencesLabel(c.getString("references.label"));
            imprintBean.setReferences(c.getString("references"));
        }

        private void fillPPBean(PPBean ppBean, JSONObject c)
                throws JSONException {
            ppBean.setHeader(c.getString("header"));
            ppBean.setContent(c.getString("content"));
        }

        private void fillTosBean(TosBean tosBean, JSONObject c)
                throws JSONException {
            tosBean.setHeader(c.getString("header"));
            tosBean.setContent(c.getString("content"));
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground, so the bean fields written there are
            // visible and the WebView may be touched.
            context.setProgressBarIndeterminateVisibility(false);
            if (callWebView) {
                try {
                    if (tacType.equals(TacType.IMPRINT)) {
                        // The asset base URL lets relative links in the template, such as
                        // stylesheets or images, resolve inside the app's assets folder.
                        wv.loadDataWithBaseURL("file:///android_asset/" + IMPRINT_TEMPLATE_HTML, replaceImprintPlaceholders(), "text/html", UTF_8_CHARSET, null);
                    } else if (tacType.equals(TacType.PRIVACY_POLICY)) {
                        wv.loadDataWithBaseURL("file:///android_asset/" + PP_TEMPLATE_HTML, replacePPPlaceholders(), "text/html", UTF_8_CHARSET, null);
                    } else if (tacType.equals(TacType.TERMS_OF_USE)) {
                        wv.loadDataWithBaseURL("file:///android_asset/" + TOS_TEMPLATE_HTML, replaceTosPlaceholders(), "text/html", UTF_8_CHARSET, null);
                    } else{
                        // COOKIE_POLICY and CONTACT reach this branch; IllegalStateException is
                        // not one of the caught types, so it propagates out of onPostExecute.
                        throw new IllegalStateException("unknown TacType: " + tacType);
                    }
                } catch (IOException | NullPointerException e) {
                    // A bean left null by a parsing failure, or a null field value, lands here and
                    // leaves the WebView unchanged.
                    Log.e(TAG, "Could not set content, " + e.getMessage());
                }
            }
        }

        /* Local JSON File Loading */
        public String loadLocalJSON() {
            String json = null;
            try {
                // getDir creates the private directory if needed; writeJSONFile uses the same
                // directory and file name, so this is the cache read first.
                File dir = context.getDir("data", Context.MODE_PRIVATE);
                File file = new File(dir,LOCAL_APP_LEGAL_JSON_FILE);
                InputStream is;
                // A missing cache file, for example on first start without network, falls back to
                // the copy bundled in the assets.
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    //default to asset-file
                    Log.w(TAG, "Local JSON-file not found, maybe file was deleted or first time app access in offline mode!");
                    is = context.getAssets().open(LOCAL_APP_LEGAL_JSON_FILE);
                }
                // The whole content is read into one buffer sized by available() and decoded as
                // UTF-8 below.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, UTF_8_CHARSET);
            } catch (IOException ex) {
                Log.e(TAG, "Load local JSON failed, " + ex.getMessage());
                // Callers receive null when neither the cache nor the asset can be read.
                return null;
            }
            return json;
        }

        /** Overwrite local JSON file with received JSON **/
        public void writeJSONFile(String json){
            try {
                // Overwrites the cache read by loadLocalJSON; failures are only logged and do not
                // reach updateLocalData.
                File dir = context.getDir("data", Context.MODE_PRIVATE);
                File file = new File(dir,LOCAL_APP_LEGAL_JSON_FILE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
                outputStreamWriter.write(json);
                outputStreamWriter.close();
            }
            catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * Saves the date of the "date" parameter inside the JSON file to the shared preferences
         * So we can decide if we have to do an update check the next time
         *
         * @param timeMillis        example: new Date().getTime()
         * @param validityHours    validity period in hours
         */
        public void saveImprintMetaToPreference(Long timeMillis, int validityHours) {
            Log.d(TAG, "Saving timestamp to preferences ...");
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the JSON date in milliseconds rather than the download time, so expiry is
            // measured from the date the server reports.
            editor.putLong(PREFS_DATE, timeMillis);
            editor.putInt(PREFS_VALIDITY_HOURS, validityHours);
            // commit writes synchronously and runs here on the task's worker thread.
            editor.commit();
        }


        /* JSON update method (remote to local) */
        public JSONObject updateLocalData() {
            Log.d(TAG, "Updating TAC JSON FILE ..........................................");
            Locale locale = context.getResources().getConfiguration().locale;
            JSONObject json = null;
            try {
                // Everything from the fetch onwards is caught below; if the fetch succeeds but a
                // later step fails, the JSON is still returned, but neither the cache nor the
                // preferences change.
                json = new JSONParser().getJSONFromUrl(SERVICE_JSON_URL);
                // Both fields are cast to String, so date and validity_hours must arrive as JSON
                // strings; other types throw ClassCastException and skip the update.
                String dateString = (String) json.get("date");
                String validityHours = (String) json.get("validity_hours");
                Log.d(TAG, "JSON Date: " + dateString);
                Log.d(TAG, "JSON Validity Hours: " + validityHours);
                // Parsed with the dd.MM.yyyy HH:mm pattern from Const, in the device locale and
                // default time zone.
                Date date = Const.dateParser(dateString, locale);
                // load previous-version values from preferences
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                // -1 marks values that were never stored, for example on first run.
                Long prefsDate = settings.getLong(PREFS_DATE, -1);
                int prefsValidityHours = settings.getInt(PREFS_VALIDITY_HOURS, -1);
                // Holds the current time unless replaced below, so when nothing is stored the
                // expiry check that follows is true.
                Calendar cal = Calendar.getInstance();
                if ( prefsDate != -1 && prefsValidityHours != -1) {
                    // calculate stored date + validity period
                    cal.clear();
                    cal.setTimeInMillis(prefsDate);
                    // Adds the freshly fetched validity_hours to the stored timestamp; the stored
                    // prefsValidityHours is only checked for presence.
                    cal.add(Calendar.HOUR_OF_DAY, Integer.valueOf(validityHours));
                    Log.d(TAG, "Time after adding hours: " + cal.getTime().toString());
                }
                // if nothing stored yet or expired then overwrite json & preferences entries
                if (Calendar.getInstance().getTimeInMillis() >= cal.getTimeInMillis()) {
                    Log.d(TAG, "Imprint Update needed: Current date: " + Calendar.getInstance().getTimeInMillis() + ", prefs date: " + cal.getTimeInMillis());
                    saveImprintMetaToPreference(date.getTime(), Integer.valueOf(validityHours));
                    writeJSONFile(json.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not read parse remote json file, " + e.getMessage());
            }
            // Null only when the fetch failed or yielded nothing; doInBackground then loads the
            // local copy instead.
            return json;
        }

    }

}
