/*
 * An Android activity that builds a demo-account registration form from field definitions in the
 * client's settings, then runs a multi-step server handshake whose progress is shown in a message
 * dialog. onCreate loads the field definitions and adds text inputs and spinners through
 * addFields. It also fills a country spinner with a prompt row followed by the configured demo
 * servers. Static helpers, called from listener and fetcher classes, move the flow along: a server
 * address response fills a ConnectionParams record and starts a token fetch, and a key response
 * opens a TradeConnection when registrationState is nonzero. A "C0"/"ok" result tears down the
 * connection and fetcher and shows the account details, with record, dialog, connection and
 * registrationState carrying state between these steps.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvovik.model.TradeClient;
import com.dorvovik.model.TradeConnection;
import com.dorvovik.model.SoapFetcher;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Choice;
import com.dorvovik.model.data.FormField;
import com.dorvovik.model.data.Option;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.format.HexCodec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DemoRegistration extends Activity {

    TradeClient client;
    SoapFetcher fetcher;
    TradeConnection connection;
    MessageDialog dialog;
    ConnectionParams record;
    /**
     * Created in onCreate; onKeyReceived synchronizes on it, so it must exist before any key
     * response arrives.
     */
    Object lock;
    /**
     * markRegistrationStarted sets this to 1 and a successful result sets it back to 0;
     * onKeyReceived only opens a connection while it is nonzero.
     */
    int registrationState = 0;

    private LinearLayout formLayout;
    private FormField[] formFields;
    /**
     * Keyed by field name. addFields fills it, and updateGroupOptions and submitRegistration read
     * it through fixed names such as "group", "name" and "leverage".
     */
    HashMap fieldMap = new HashMap();

    /**
     * Uses request code 5, so the parent's onActivityResult sees this activity's result under that
     * code.
     */
    public static void startRegistration(Activity parent) {
        Intent intent = new Intent();
        intent.setClass(parent,DemoRegistration.class);
        parent.startActivityForResult(intent, 5);
    }

    /**
     * Walks formFields in order, so inputs appear in the layout in the order the settings list
     * them.
     */
    private void addFields(LinearLayout aLayout) {
        FormField[] fields = formFields;
        for (FormField field : fields) {
            // Kind 1 becomes a spinner and kind 0 a text input. Every field is put in fieldMap,
            // including other kinds and fields that are not visible, which get no view.
            switch (field.inputKind) {
            case 1:
                addSpinnerField(aLayout, field);
                break;
            case 0:
                // Only visible fields get an input view.
                if (field.visible) {
                    EditText anInput = new EditText(this);
                    if (field.required) {
                        // A required field's hint gets a trailing "*".
                        anInput.setHint(field.label + "*");
                    } else {
                        anInput.setHint(field.label);
                    }
                    // A read-only field stays in the layout but is disabled and cannot take
                    // focus.
                    anInput.setEnabled(field.editable);
                    anInput.setFocusable(field.editable);
                    anInput.setSingleLine();
                    // The validator string picks the keyboard: "text", "email", "number" and
                    // "phone" map to matching input types, and any other value falls back to plain
                    // text; validator must be non-null for compareTo to run.
                    anInput.setInputType(field.validator.compareTo("text")==0? InputType.TYPE_CLASS_TEXT:
                                         field.validator.compareTo("email")==0? InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                                         field.validator.compareTo("number")==0? InputType.TYPE_CLASS_NUMBER:
                                         field.validator.compareTo("phone")==0? InputType.TYPE_CLASS_PHONE:
                                         InputType.TYPE_CLASS_TEXT);

                    aLayout.addView((View) anInput);
                    // The field keeps its input via setView; updateGroupOptions later reads a
                    // spinner back through getView.
                    field.setView(anInput);
                }
                break;
            default:
                break;
            }
            // A later field with the same name replaces the earlier entry, since HashMap keeps one
            // value per key.
            fieldMap.put(field.name, field);
        }
    }

    /**
     * Precondition: the options list is non-empty, because get(0) decides how it is read. String
     * options are copied as they are; otherwise they are read as Choice objects and only those
     * with no group are shown, e.g. A(null), B("x"), C(null) gives [A, C].
     */
    private void addSpinnerField(LinearLayout aLayout, FormField aField) {
        if (aField.visible) {
            Spinner anInput = null;
            String[] optionsArr = null;
            if (!(aField.getOptions().get(0) instanceof String)) {
                // The first pass counts the ungrouped choices to size the array, and the second
                // copies their toString text into it.
                int j = 0;
                for (int i = 0; i < aField.getOptions().size(); i++) {
                    if (((Choice) aField.getOptions().get(i)).group == null) {
                        j++;
                    }
                }
                optionsArr = new String[j];
                j = 0;
                for (int i = 0; i < aField.getOptions().size(); i++) {
                    if (((Choice) aField.getOptions().get(i)).group == null) {
                        optionsArr[j++] = aField.getOptions().get(i).toString();
                    }
                }
            } else {
                // The list has at least one entry here, so toArray returns one String per option.
                optionsArr = ((String[]) aField.getOptions().toArray(new String[1]));
            }
            ArrayAdapter optionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, optionsArr);
            optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            anInput = new Spinner(this);
            anInput.setOnItemSelectedListener(new StatusItemSelectedListener(this, aField));
            anInput.setAdapter(optionAdapter);
            anInput.setOnFocusChangeListener(new StatusSpinnerFocusListener(this));
            // setAddStatesFromChildren makes the spinner's drawable state include its children's
            // states, such as focus.
            anInput.setAddStatesFromChildren(true);
            aLayout.addView((View) anInput);
            aField.setView(anInput);
        }
    }

    // Refills the group spinner with the options that have no group or match the given filter
    static void updateGroupOptions(DemoRegistration registration, String filter) {
        if (registration.fieldMap != null) {
            FormField groupField = (FormField) registration.fieldMap.get("group");
            if (groupField != null) {
                String[] optionsArr;
                // With a filter, a choice passes if it has no group or its group equals the
                // filter: A(null), B("eu"), C("us") with filter "eu" gives [A, B]. With a null
                // filter only A is kept.
                if (filter != null) {
                    int j = 0;
                    for (int i = 0; i < groupField.getOptions().size(); i++) {
                        if (((Choice) groupField.getOptions().get(i)).group == null
                                || ((Choice) groupField.getOptions().get(i)).group.compareTo(filter) == 0) {
                            j++;
                        }
                    }
                    optionsArr = new String[j];
                    j = 0;
                    for (int i = 0; i < groupField.getOptions().size(); i++) {
                        if (((Choice) groupField.getOptions().get(i)).group == null
                                || ((Choice) groupField.getOptions().get(i)).group.compareTo(filter) == 0) {
                            optionsArr[j++] = groupField.getOptions().get(i).toString();
                        }
                    }
                } else {
                    int j = 0;
                    for (int i = 0; i < groupField.getOptions().size(); i++) {
                        if (((Choice) groupField.getOptions().get(i)).group == null) {
                            j++;
                        }
                    }
                    optionsArr = new String[j];
                    j = 0;
                    for (int i = 0; i < groupField.getOptions().size(); i++) {
                        if (((Choice) groupField.getOptions().get(i)).group == null) {
                            optionsArr[j++] = groupField.getOptions().get(i).toString();
                        }
                    }
                }
                // The cast relies on the group field's view being a Spinner, which holds only when
                // that field was visible with inputKind 1.
                ArrayAdapter optionAdapter = new ArrayAdapter(registration, android.R.layout.simple_spinner_item, optionsArr);
                optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner) groupField.getView()).setAdapter(optionAdapter);
            }
        }
    }

    // Expects a response of the form "<something>|host:port"
    static void onServerAddressReceived(DemoRegistration registration, String response) {
        String[] parts = response.split("\\|");
        if (parts.length != 2) {
            registration.showError(ResourceStrings.getString(StringIds.invalidServerResponse));
        } else {
            String[] address = parts[1].split(":");
            if (address.length != 2) {
                registration.showError(ResourceStrings.getString(StringIds.invalidServerResponse));
            } else {
                registration.record = new ConnectionParams();
                registration.record.host = address[0];
                // parseInt throws NumberFormatException if the port text is not a whole number.
                registration.record.port = Integer.parseInt(address[1]);
                // record is created before the token fetch begins, because onKeyReceived writes
                // the key into it.
                registration.fetcher.fetchToken();
                registration.dialog.setMessage(ResourceStrings.getString(StringIds.connectingMessage));
            }
        }
    }

    /**
     * Decodes the hex response into record.key; malformed hex shows the exception message and
     * stops before any connection. Requires record from onServerAddressReceived.
     */
    static void onKeyReceived(DemoRegistration registration, String response) {
        try {
            registration.record.key = HexCodec.hexToBytes(response);
        } catch (NumberFormatException e) {
            registration.showErrorMessage(e.getMessage());
            return;
        }
        // The state check and the connection start run while holding lock. While registrationState
        // is 0 the key stays in record and no connection opens.
        synchronized (registration.lock) {
            if (registration.registrationState != 0) {
                registration.connection = new TradeConnection(registration.record.key, registration.record.host, registration.record.port);
                registration.connection.addListener(new RegistrationStatusHandler(registration));
                registration.connection.start();
                registration.dialog.setMessage(ResourceStrings.getString(StringIds.registeringMessage));
            }
        }
    }

    /**
     * Sets the flag onKeyReceived checks; this write does not take lock.
     */
    static void markRegistrationStarted(DemoRegistration registration) {
        registration.registrationState = 1;
    }

    protected final void showInfo(String aMessage) {
        dialog.setMessage(aMessage);
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }


    /**
     * Acts only when the first two attributes are "C0" and "ok", and then reads index 2 as the
     * lead id, 3 as the name and 4 as the email, so at least five entries are needed. Any other
     * result leaves the dialog unchanged.
     */
    final protected void handleRegistrationResult(String[] anAttributes) {
        if (anAttributes[0].equals("C0") && anAttributes[1].equals("ok") ) {
            // Resetting first means a later key response no longer opens a connection.
            registrationState = 0;
            if (connection != null) {
                // Waits for the connection to become idle before dropping the reference.
                connection.waitUntilIdle();
                connection = null;
            }
            if (fetcher != null) {
                fetcher.stop();
                fetcher = null;
            }
            String leadId = anAttributes[2];
            String name = anAttributes[3];
            String email = anAttributes[4];
            dialog.setTitle(ResourceStrings.getString(StringIds.registrationTitle));
            StringBuilder message = new StringBuilder();
            message.append(ResourceStrings.getString(StringIds.registrationMessage) + "\n\n");
            message.append(ResourceStrings.getString(StringIds.leadIdLabel) + ": " + leadId + "\n");
            message.append(ResourceStrings.getString(StringIds.nameLabel) + ": " + name + "\n");
            message.append(ResourceStrings.getString(StringIds.emailLabel) + ": " + email);
            dialog.setMessage(message.toString());
            // Cancelling the dialog hands the lead id and name to LoginResultCancelListener.
            dialog.setOnCancelListener(new LoginResultCancelListener(this, leadId, name));
            dialog.setOkText(ResourceStrings.getString(StringIds.ok));
        }
    }

    /**
     * &= evaluates every validate call with no short-circuit, so every field can show its error in
     * the same pass. Position 0 of the country spinner is the prompt row added in onCreate, so it
     * counts as no country chosen.
     */
    protected final boolean validateFields() {
        boolean status = true;
        FormField[] fields = formFields;
        for (FormField field : fields) {
            status &= field.validate(this);
        }

        Spinner countryInput = (Spinner) findViewById(ViewIds.countrySpinner);
        if (countryInput.getSelectedItemPosition() == 0) {
            // The selected view is a TextView because the adapter uses
            // android.R.layout.simple_spinner_item.
            TextView selected = (TextView) countryInput.getSelectedView();
            String error = this.getResources().getString(StringIds.countryRequired);
            selected.setError(error);
            selected.setEnabled(true);
            selected.setFocusable(true);
            selected.setFocusableInTouchMode(true);
            countryInput.setEnabled(true);
            countryInput.setFocusable(true);
            //cannot focus on text without setting focus on input
            countryInput.requestFocus();
            selected.requestFocus();
            status &= false;
        } else {
            status &= true;
        }
        return status;
    }

    protected final void showWaiting() {
        dialog.setMessage(ResourceStrings.getString(StringIds.waitMessage));
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }

    protected final void showStatus(String aMessage) {
        dialog.setMessage(aMessage);
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }

    /**
     * Precondition: fieldMap holds entries for every name read here, and connection has been
     * opened by onKeyReceived.
     */
    protected final void submitRegistration() {
        String name = "";
        String group = "";
        String country = "";
        String state = "";
        String city = "";
        String zipcode = "";
        String address = "";
        String phone = "";
        String email = "";

        try {
            String nameWindows = ((FormField) fieldMap.get("name")).getValue();
            // Encoding to Cp1251 and decoding back keeps characters that charset can represent and
            // turns the others into '?', e.g. a Cyrillic letter survives but a CJK character
            // becomes '?'.
            String nameUtf8 = new String(nameWindows.getBytes("Cp1251"), "Cp1251");
            String manager = new String((((FormField) fieldMap.get("group")).getValue()).getBytes("Cp1251"), "Cp1251");

            name = nameUtf8;
            group = manager;
            // These fields go through Cp1251 the same way.
            country = new String(((FormField) fieldMap.get("country")).getValue().getBytes("Cp1251"), "Cp1251");
            state = new String(((FormField) fieldMap.get("state")).getValue().getBytes("Cp1251"), "Cp1251");
            city = new String(((FormField) fieldMap.get("city")).getValue().getBytes("Cp1251"), "Cp1251");
            zipcode = new String(((FormField) fieldMap.get("zipcode")).getValue().getBytes("Cp1251"), "Cp1251");
            address = new String(((FormField) fieldMap.get("address")).getValue().getBytes("Cp1251"), "Cp1251");
            phone = new String(((FormField) fieldMap.get("phone")).getValue().getBytes("Cp1251"), "Cp1251");
            email = new String(((FormField) fieldMap.get("email")).getValue().getBytes("Cp1251"), "Cp1251");
        } catch (UnsupportedEncodingException e) {
            name = ((FormField) fieldMap.get("name")).getValue();
            group = ((FormField) fieldMap.get("group")).getValue();
            country = ((FormField) fieldMap.get("country")).getValue();
            state = ((FormField) fieldMap.get("state")).getValue();
            city = ((FormField) fieldMap.get("city")).getValue();
            zipcode = ((FormField) fieldMap.get("zipcode")).getValue();
            address = ((FormField) fieldMap.get("address")).getValue();
            phone = ((FormField) fieldMap.get("phone")).getValue();
            email = ((FormField) fieldMap.get("email")).getValue();
        }
        // leverage must parse as an int and deposit as a double, e.g. "100" and "5000.5";
        // otherwise the parse exception propagates out of this method.
        int leverage = Integer.parseInt(((FormField) fieldMap.get("leverage")).getValue());
        double deposit = Double.parseDouble(((FormField) fieldMap.get("deposit")).getValue());

        connection.sendRegistration(name, group, country, state, city, zipcode, address, phone, email, leverage, deposit);

        // The dialog is updated after the request is handed to the connection.
        dialog.setMessage(ResourceStrings.getString(StringIds.sendingMessage));
    }

    protected final void showWarning(String aMessage) {
        dialog.setMessage(aMessage);
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }

    final void showError(String aMessage) {
        dialog.setMessage(aMessage);
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }


    final void showErrorMessage(String aMessage) {
        dialog.setMessage(aMessage);
        dialog.setOkText(ResourceStrings.getString(StringIds.ok));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Sets the window to a 32-bit RGBA pixel format once it is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Index 0 holds the prompt Option and index i holds demo server i-1, so spinner position i
     * maps to fetched[i-1].
     */
    Option[] countries;
    Spinner countrySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(LayoutIds2.demoRegistration);

            client = TradeClient.initAndGetInstance(this);
            client.initStorage(this);


            lock = new Object();


            // Form
            formLayout = (LinearLayout) findViewById(ViewIds.formLayout);
            // If loading the field definitions fails, an error dialog opens whose cancel listener
            // receives this activity.
            try {
                formFields = client.getSettings().getFields();
            }catch (Exception e) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitle(getResources().getString(StringIds.errorTitle));
                dialog.setMessage(getString(StringIds.settingsError)+" "+getString(StringIds.settingsHint));
                dialog.setOnCancelListener(new RegistrationCancelListener(this));
                dialog.show();
            }
            addFields(formLayout);

            // initialize country spinner
            countrySpinner = (Spinner) findViewById(ViewIds.countrySpinner);

            Option[] fetched = client.getSettings().getDemoServers();
            // One extra slot for the prompt: three demo servers give four entries.
            countries = new Option[fetched.length + 1];
            countries[0] = new Option(this.getString(StringIds.countryPrompt), "", "");
            for (int i=0; i<fetched.length; i++) {
                countries[i + 1] = fetched[i];
            }
            ArrayAdapter<Option> optionAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, countries );
            optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(optionAdapter);
            countrySpinner.setOnItemSelectedListener(new RegistrationItemSelectedListener(this));
            countrySpinner.setOnFocusChangeListener(new SpinnerFocusListener(this));
            countrySpinner.setAddStatesFromChildren(true);

            Button submit = (Button) findViewById(ViewIds.submitButton);
            submit.setOnClickListener(new RegistrationSubmitClickListener(this));

        }catch (Exception e){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the dialog field was never set.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
