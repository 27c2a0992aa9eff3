/*
 * Turns a JDBC URL that starts with URL_PREFIX or CDATA_URL_PREFIX, plus caller Properties, into
 * an initialized connection, and registers itself with DriverManager when the class loads. connect
 * folds the Properties keys to lowercase with spaces removed. It then writes each known option
 * into a fresh JdbcConnectionProvider, using a default when the option is absent, applies the
 * parameters parsed from the text after the prefix, initializes the provider and wraps it in a
 * QuickBooksConnection. getPropertyInfo walks the same options with the same folding and defaults,
 * prefers a URL value over a Properties value, and reports each option as a DriverPropertyInfo.
 * The option names and defaults are written out separately in both methods, so a change to one
 * list must be made in the other.
 */
package cdata.jdbc.quickbooks;

import TelreNo.ConnectionProvider;
import TelreNo.ConnectionStringParser;
import TelreNo.DriverSQLException;
import TelreNo.JdbcConnectionProvider;
import TelreNo.LicenseManager;
import TelreNo.Localization;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Has no instance fields, only the two prefix constants, so each call works only on the provider,
 * maps and entries it creates itself.
 */
public class QuickBooksDriver implements Driver {

    /**
     * Compared against the lowercased URL, so the match ignores case. This prefix is 21 characters
     * long, and connect starts reading at index 22 to drop one separator character after it.
     */
    private static final String CDATA_URL_PREFIX = "jdbc:cdata:quickbooks";
    /**
     * The 15-character short prefix. Neither prefix starts with the other, so at most one of the
     * two branches in connect or getPropertyInfo applies to a given URL. For URL_PREFIX followed
     * by ":Timeout=30", the text from index 16, "Timeout=30", is what gets parsed.
     */
    private static final String URL_PREFIX = "jdbc:quickbooks";

    static {
        // Runs once per class load, before any connection can be made; the language is set before
        // the driver instance is created and registered.
        Localization.setLanguage("en");
        try {
           // Registration lets DriverManager route matching URLs to this driver. Any exception
           // here is swallowed, so loading the class never fails at this step, but in that case
           // the driver is left unregistered.
           DriverManager.registerDriver(new QuickBooksDriver());
        } catch ( Exception e) {
        }
    }
    
    /**
     * Returns what LicenseManager.checkMachineKey yields for this driver class with first argument
     * 1, or an empty string when that call throws or returns null, so callers always get a
     * non-null String. The one-element productId array is passed in, but its contents are not read
     * afterwards.
     */
    public static String getRTK() {
        String tmpRTK = null;
        int[] productId = new int[1];
        try {
            // The instance is created only to obtain QuickBooksDriver.class; creating it does not
            // run the static block again, because that block runs once per class load.
            tmpRTK = LicenseManager.checkMachineKey(1, new QuickBooksDriver().getClass(), productId);
        } catch (Exception e) {
        }
        if (tmpRTK == null) {
            tmpRTK = "";
        }
        return tmpRTK;
    }

    /**
     * Accepts any non-null URL whose lowercase form starts with either prefix, so upper- or
     * mixed-case schemes are accepted too, and null yields false rather than an exception. This is
     * a plain prefix test, so any characters may follow the prefix.
     */
    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return url != null && (url.toLowerCase().startsWith(CDATA_URL_PREFIX)
                                    || (url.toLowerCase().startsWith(URL_PREFIX)));
    }

    /**
     * Overload outside the Driver interface. Because it passes empty Properties, every option
     * comes either from the URL parameters or from the defaults in connect(String, Properties).
     */
    public Connection connect(String url) throws SQLException {
        return connect(url, new Properties());
    }

    /**
     * Works in a fixed order: take the parameter text after the prefix, create the provider, fold
     * the Properties keys, set every known option from the folded Properties or its default, apply
     * the URL parameters, initialize, then wrap. Failures while creating the provider or inside
     * the main try block are rethrown as DriverSQLException carrying only the original message.
     */
    @Override
    public Connection connect(String url, Properties properties) throws SQLException {
        // Returning null instead of throwing lets DriverManager move on to the next registered
        // driver for URLs this one does not handle.
        if (!acceptsURL(url)) {
            return null;
        }
        // Stays empty when the URL is exactly a prefix. The length checks keep substring from
        // starting past the end, and the parser then receives an empty string.
        String urlData = "";
        if (url.toLowerCase().startsWith(CDATA_URL_PREFIX)
            && url.length() > CDATA_URL_PREFIX.length()) {
            // Skips the prefix plus one more character, the separator. For CDATA_URL_PREFIX
            // followed by ":CompanyFile=a", reading starts at index 22 and leaves "CompanyFile=a".
            // The skipped character is not inspected, so whatever directly follows the prefix is
            // dropped.
            urlData = url.substring(CDATA_URL_PREFIX.length() + 1);
        } else if (url.toLowerCase().startsWith(URL_PREFIX)
            && url.length() > URL_PREFIX.length()) {
            urlData = url.substring(URL_PREFIX.length() + 1);
        }

        // Each connection gets its own provider, which receives every option and is initialized
        // before it is handed to the connection object.
        ConnectionProvider metadatastore = null;
         try {
            metadatastore = new JdbcConnectionProvider("JDBC Provider");
        } catch (Exception ex) {
            throw new DriverSQLException(ex.getMessage());
        }

        // Normalize property names to be lowercase without spaces
        Properties props = new Properties();
        // Keys are cast to String, so a Properties holding a non-String key throws
        // ClassCastException here. That happens outside the try blocks, so it is not wrapped in
        // DriverSQLException. Entries reachable only through the caller's Properties defaults
        // chain are not in keySet and are not carried over.
        Iterator<Object> it = properties.keySet().iterator();
        while (it.hasNext()) {
            String propertyName = (String) it.next();
            // Folding turns "Page Size", "PAGESIZE" and "pagesize" into one key. If two original
            // keys fold to the same name, the one iterated last wins, and that order is not fixed.
            // A non-String value makes getProperty below return the option's default.
            props.put(propertyName.replace(" ", "").toLowerCase(), properties.get(propertyName));
        }

        try {
        	//Common config
            metadatastore.setProperty("ApplicationName", props.getProperty("applicationname", "Contoso QuickBooks Connector"));

            // The literal "false" is passed as text; none of these boolean-like values is parsed
            // or checked in this class.
            metadatastore.setProperty("AutoCache", props.getProperty("autocache", "false"));

            metadatastore.setProperty("CacheConnection", props.getProperty("cacheconnection", ""));

            metadatastore.setProperty("CacheDriver", props.getProperty("cachedriver", ""));

            metadatastore.setProperty("CacheLocation", props.getProperty("cachelocation", ""));

            metadatastore.setProperty("CacheMetadata", props.getProperty("cachemetadata", "false"));

            metadatastore.setProperty("CompanyFile", props.getProperty("companyfile", ""));

            // "XML" is the first of the two choices, XML and JSON, that getPropertyInfo lists for
            // this option.
            metadatastore.setProperty("CustomFieldMode", props.getProperty("customfieldmode", "XML"));

            metadatastore.setProperty("DelayAfterClose", props.getProperty("delayafterclose", ""));

            metadatastore.setProperty("FirewallPassword", props.getProperty("firewallpassword", ""));

            metadatastore.setProperty("FirewallPort", props.getProperty("firewallport", ""));

            metadatastore.setProperty("FirewallServer", props.getProperty("firewallserver", ""));

            // "NONE" is one of the four firewall choices listed in getPropertyInfo.
            metadatastore.setProperty("FirewallType", props.getProperty("firewalltype", "NONE"));

            metadatastore.setProperty("FirewallUser", props.getProperty("firewalluser", ""));

            // Capitalized "False" here but lowercase "false" for other flags; getPropertyInfo
            // reports the same spelling for each option.
            metadatastore.setProperty("IncludeLineItems", props.getProperty("includelineitems", "False"));

            metadatastore.setProperty("IncludeLinkedTxns", props.getProperty("includelinkedtxns", "False"));

            metadatastore.setProperty("Location", props.getProperty("location", ""));

            metadatastore.setProperty("Logfile", props.getProperty("logfile", ""));

            metadatastore.setProperty("MaxLogFileSize", props.getProperty("maxlogfilesize", ""));

            metadatastore.setProperty("Offline", props.getProperty("offline", "false"));

            metadatastore.setProperty("Other", props.getProperty("other", ""));

            // Defaults to the text "500". The value stays a string and no number check happens in
            // this class.
            metadatastore.setProperty("Pagesize", props.getProperty("pagesize", "500"));

            // Read like any other option; only getPropertyInfo treats the Password and User names
            // differently.
            metadatastore.setProperty("Password", props.getProperty("password", ""));

            metadatastore.setProperty("ProxyAuthScheme", props.getProperty("proxyauthscheme", "BASIC"));

            metadatastore.setProperty("ProxyAutoDetect", props.getProperty("proxyautodetect", "True"));

            metadatastore.setProperty("ProxyPassword", props.getProperty("proxypassword", ""));

            // The port default "80" is a string, like every value given to setProperty.
            metadatastore.setProperty("ProxyPort", props.getProperty("proxyport", "80"));

            metadatastore.setProperty("ProxyServer", props.getProperty("proxyserver", ""));

            metadatastore.setProperty("ProxySSLType", props.getProperty("proxyssltype", "AUTO"));

            metadatastore.setProperty("ProxyUser", props.getProperty("proxyuser", ""));

            metadatastore.setProperty("PseudoColumns", props.getProperty("pseudocolumns", ""));

            // "QBDEFAULT" is the first of the 22 version choices that getPropertyInfo lists.
            metadatastore.setProperty("QBXMLVersion", props.getProperty("qbxmlversion", "QBDEFAULT"));

            metadatastore.setProperty("QueryCache", props.getProperty("querycache", ""));

            metadatastore.setProperty("Readonly", props.getProperty("readonly", "false"));

            // Taken only from the caller's settings, defaulting to empty; getRTK is not consulted
            // here.
            metadatastore.setProperty("RTK", props.getProperty("rtk", ""));

            metadatastore.setProperty("SSLAcceptServerCert", props.getProperty("sslacceptservercert", ""));

            metadatastore.setProperty("SSLServerCert", props.getProperty("sslservercert", ""));

            metadatastore.setProperty("SupportEnhancedSQL", props.getProperty("supportenhancedsql", "true"));

            metadatastore.setProperty("Tables", props.getProperty("tables", ""));

            // "60" is used when no timeout is supplied by Properties or the URL.
            metadatastore.setProperty("Timeout", props.getProperty("timeout", "60"));

            // This "url" key is an option value of its own and is separate from the JDBC URL
            // passed to connect; the JDBC URL is recorded on the connection instead.
            metadatastore.setProperty("URL", props.getProperty("url", ""));

            metadatastore.setProperty("User", props.getProperty("user", ""));

            metadatastore.setProperty("UseRDS", props.getProperty("userds", "false"));

            metadatastore.setProperty("Verbosity", props.getProperty("verbosity", "1"));
		

            //URL Parameters
            Hashtable<String, String> params = ConnectionStringParser.parse(urlData);
            // A Hashtable cannot hold null keys or values, so key and value below are never null.
            // Its enumeration order is unspecified: two parsed keys that differ only by spaces,
            // such as "Page Size" and "PageSize", both reach setProperty as "PageSize", and
            // whichever is enumerated last is set last.
            Enumeration<String> keys = params.keys();

            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String value = params.get(key);
                // Trimming means a parsed value of " 30 " is set as "30".
                value = value.trim();
                // These calls come after every default and Properties value, so a URL parameter is
                // the last write for its name. Only spaces are removed and case is kept, so "page
                // size" arrives as "pagesize" while the default above was set as "Pagesize";
                // whether those two names are the same setting is not decided in this class.
                metadatastore.setProperty(key.replace(" ", ""), value);
            }

            // Runs only after all properties, including the URL parameters, are set. If it fails,
            // the exception is rethrown below and no connection is returned.
            metadatastore.initialize();

            QuickBooksConnection conn = new QuickBooksConnection(metadatastore);

            // Records the original URL with its prefix and case, not just the parameter text.
            conn.setUrl(url);

            return conn;
        } catch (Exception ex) {
            // Exceptions from parsing, setProperty, initialize and the connection constructor all
            // end here. Only getMessage() is kept, and that message may be null.
            throw new DriverSQLException(ex.getMessage());
        }
    }

    /**
     * Both version numbers are 0, so a caller reading them sees version 0.0.
     */
    @Override
    public int getMajorVersion() {
        return 0;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    /**
     * Describes each supported option as a DriverPropertyInfo without creating a provider or
     * connection, so nothing is validated. For each option the value comes first from the trimmed
     * URL parameter with a matching folded name, then from the folded info entry, then from the
     * default connect uses. Example: URL_PREFIX followed by ":Page Size=100", with info
     * {pagesize=50}, reports Pagesize as "100"; without the URL parameter it reports "50", and
     * with neither it reports "500".
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        // A null info is treated as empty, so every option reports its URL value or its default.
        if (info == null) {
            info = new Properties();
        }

        // Uses the same prefix stripping as connect; a URL matching neither prefix leaves the text
        // empty.
        String urlData = "";
        if (url.toLowerCase().startsWith(CDATA_URL_PREFIX)
            && url.length() > CDATA_URL_PREFIX.length()) {
            urlData = url.substring(CDATA_URL_PREFIX.length() + 1);
        } else if (url.toLowerCase().startsWith(URL_PREFIX) && url.length() > URL_PREFIX.length()) {
            urlData = url.substring(URL_PREFIX.length() + 1);
        }

        Hashtable<String, String> oUrlParams = new Hashtable<String, String>();
        // Only URLs with a known prefix are parsed, checked without regard to case as in
        // acceptsURL; for any other URL oUrlParams stays empty and every value comes from info or
        // the defaults.
        if (url != null
            && (url.toLowerCase().startsWith(URL_PREFIX) || url.toLowerCase().startsWith(CDATA_URL_PREFIX))) {
            try {
                // A parser failure is reported as DriverSQLException with the parser's message,
                // the same as in connect.
                oUrlParams = ConnectionStringParser.parse(urlData);
            } catch (Exception ex) {
                throw new DriverSQLException(ex.getMessage());
            }
        }

        // Fold the info keys to lowercase without spaces, as connect does.
        Properties folded = new Properties();
        // stringPropertyNames includes keys from the Properties defaults chain and skips keys or
        // values that are not Strings, unlike the keySet loop in connect.
        for (String name : info.stringPropertyNames()) {
            folded.setProperty(name.replace(" ", "").toLowerCase(), info.getProperty(name));
        }
        // From here on info holds only folded names, so the lookups below use lowercase names
        // without spaces.
        info = folded;

        // Build a Hashtable of the params given in the URL
        Hashtable<String, PropertyEntry> params = new Hashtable<String, PropertyEntry>();
        Enumeration<String> keys = oUrlParams.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = oUrlParams.get(key);
            // The trimmed value is what gets reported, matching what connect passes to
            // setProperty.
            value = value.trim();
            // URL parameters are keyed by name lowercased with spaces removed, as the lookups
            // below are, so "pagesize=100" and "PageSize=100" both match Pagesize. A URL parameter
            // that matches no known option never reaches the result.
            params.put(key.replace(" ", "").toLowerCase(), new PropertyEntry(key, value, false, null, null));
        }

        // Entries are appended in the fixed order of the blocks below, which becomes the order of
        // the returned array.
        List<PropertyEntry> propertyEntries = new ArrayList<PropertyEntry>();

        String propertyName = "";
        String propertyValue = "";
        String propertyDesc = "";
        String propertyChoices = "";
        // Never reassigned in this method, so every reported option has required set to false.
        boolean required = false;
        // Rebuilt in each block by splitting propertyChoices on commas. An empty propertyChoices
        // splits into a one-element array holding "", so options with no choices still report a
        // non-null array of length 1.
        String[] choices;
        PropertyEntry info_entry;

// ***** Generate properties for info
// DelayAfterClose -- A delay in milliseconds to be applied each time a connection to QuickBooks is closed.
        propertyName = "DelayAfterClose";
        // The info keys were normalized above as they are in connect, so "User" and "user" are
        // both found. The default must stay equal to the one connect applies.
        propertyValue = info.getProperty("delayafterclose", "");
        propertyDesc = "A delay in milliseconds to be applied each time a connection to QuickBooks is closed.";
        propertyChoices = "";
        // Here, as in every block, lookups use the lowercased propertyName, which equals the
        // folded form because no option name contains a space.
        choices = propertyChoices.split(",");
        // A matching URL entry is reused and completed, and its value from the URL wins over
        // propertyValue from info. Its name is overwritten with the canonical spelling, so a URL
        // key "delay after close" is reported as DelayAfterClose.
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            // Without a URL parameter, a fresh entry carries the info value or the default, which
            // here is an empty string.
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        // Each block adds exactly one entry, so the number of results does not depend on the
        // input.
        propertyEntries.add(info_entry);

// IncludeLineItems -- Whether or not to request Line Item responses from QuickBooks when retrieving a base transaction, such as Invoices.
        propertyName = "IncludeLineItems";
        // The default "False" is capitalized exactly as in connect, so the reported default equals
        // the value connect would set.
        propertyValue = info.getProperty("includelineitems", "False");
        propertyDesc = "Whether or not to request Line Item responses from QuickBooks when retrieving a base transaction, such as Invoices.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// IncludeLinkedTxns -- Whether or not to request Linked Transactions from QuickBooks when retrieving a base transaction, such as Invoices.
        propertyName = "IncludeLinkedTxns";
        // Same "False" default as IncludeLineItems; no choices are listed, so the choices array
        // holds only an empty string.
        propertyValue = info.getProperty("includelinkedtxns", "False");
        propertyDesc = "Whether or not to request Linked Transactions from QuickBooks when retrieving a base transaction, such as Invoices.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// QBXMLVersion -- The version of QBXML used in the outgoing message. This is only applicable to Desktop Edition.
        propertyName = "QBXMLVersion";
        // The default "QBDEFAULT" is the first of the listed choices.
        propertyValue = info.getProperty("qbxmlversion", "QBDEFAULT");
        propertyDesc = "The version of QBXML used in the outgoing message. This is only applicable to Desktop Edition.";
        propertyChoices = "QBDEFAULT,1.0,1.1,2.0,3.0,4.0,4.1,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,CA2.0,CA3.0,UK2.0,UK3.0,OZ2.0,AU3.0";
        // Splitting gives 22 choices: QBDEFAULT, fifteen numbered versions from 1.0 to 13.0, and
        // six values with two-letter prefixes.
        choices = propertyChoices.split(",");
        // A URL value outside the listed choices is still reported as given; the choices are never
        // used to check a value.
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// SSLAcceptServerCert -- The SSL certificate being used by the Remote Connector.
        propertyName = "SSLAcceptServerCert";
        // Empty default; a value from info or the URL is reported as given, apart from trimming of
        // URL values.
        propertyValue = info.getProperty("sslacceptservercert", "");
        propertyDesc = "The SSL certificate being used by the Remote Connector.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Timeout -- A timeout, in seconds, for the provider to keep open the connection to the Remote Connector or QuickBooks. The value must be greater than 0. If not set or set to 0, the Timeout will default to 60.
        propertyName = "Timeout";
        // The default "60" is the same fallback connect sets when the option is absent.
        propertyValue = info.getProperty("timeout", "60");
        propertyDesc = "A timeout, in seconds, for the provider to keep open the connection to the Remote Connector or QuickBooks. The value must be greater than 0. If not set or set to 0, the Timeout will default to 60.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// UseRDS -- Whether the provider will connect using Remote Data Sharing (RDS). Cannot be used together with the Remote Connector.
        propertyName = "UseRDS";
        // Lowercase "false" default, spelled the same as in connect.
        propertyValue = info.getProperty("userds", "false");
        propertyDesc = "Whether the provider will connect using Remote Data Sharing (RDS). Cannot be used together with the Remote Connector.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CustomFieldMode -- How custom fields should display.
        propertyName = "CustomFieldMode";
        // The default "XML" is the first of the two choices split below.
        propertyValue = info.getProperty("customfieldmode", "XML");
        propertyDesc = "How custom fields should display.";
        propertyChoices = "XML,JSON";
        // Produces the two choices XML and JSON.
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Other -- The other parameters necessary to connect to a data source, such as username and password, when applicable.
        propertyName = "Other";
        // Empty default; a URL parameter named "Other" in any case overrides the info value.
        propertyValue = info.getProperty("other", "");
        propertyDesc = "The other parameters necessary to connect to a data source, such as username and password, when applicable.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Pagesize -- The maximum number of results to return per page from QuickBooks.
        propertyName = "Pagesize";
        // Default "500". With a URL parameter "Page Size=100", the URL entry is reused and "100"
        // is reported.
        propertyValue = info.getProperty("pagesize", "500");
        propertyDesc = "The maximum number of results to return per page from QuickBooks.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// PseudoColumns -- Indicates whether or not to include pseudo columns as columns to the table.
        propertyName = "PseudoColumns";
        // Empty default, as in connect.
        propertyValue = info.getProperty("pseudocolumns", "");
        propertyDesc = "Indicates whether or not to include pseudo columns as columns to the table.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Readonly -- You can use this property to enforce read-only access to QuickBooks from the provider.
        propertyName = "Readonly";
        // Lowercase "false" default, the same fallback connect writes.
        propertyValue = info.getProperty("readonly", "false");
        propertyDesc = "You can use this property to enforce read-only access to QuickBooks from the provider.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// RTK -- The runtime key used for licensing.
        propertyName = "RTK";
        // Reported only from info or the URL; getRTK is not called to fill it.
        propertyValue = info.getProperty("rtk", "");
        propertyDesc = "The runtime key used for licensing.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// SSLServerCert -- The certificate to be accepted from the server when connecting using TLS/SSL.
        propertyName = "SSLServerCert";
        // Empty default; the value is reported as text and is not read as a certificate here.
        propertyValue = info.getProperty("sslservercert", "");
        propertyDesc = "The certificate to be accepted from the server when connecting using TLS/SSL.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// SupportEnhancedSQL -- If set to true, the provider will cache the entire table in memory and issue the current query against the memory cache. Allows queries with aggregate functions that are otherwise unsupported. The entire memory cache is discarded after the query is executed, unlike QueryCache.
        propertyName = "SupportEnhancedSQL";
        // The default "true" matches connect, so an empty info reports this option as enabled.
        propertyValue = info.getProperty("supportenhancedsql", "true");
        propertyDesc = "If set to true, the provider will cache the entire table in memory and issue the current query against the memory cache. Allows queries with aggregate functions that are otherwise unsupported. The entire memory cache is discarded after the query is executed, unlike QueryCache.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CompanyFile -- The name of the CompanyFile to open.
        propertyName = "CompanyFile";
        // Empty default; an empty value is still reported, not omitted.
        propertyValue = info.getProperty("companyfile", "");
        propertyDesc = "The name of the CompanyFile to open.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ApplicationName -- The name of the developer's application.
        propertyName = "ApplicationName";
        // The non-empty default is the same literal connect passes when no application name is
        // supplied.
        propertyValue = info.getProperty("applicationname", "Contoso QuickBooks Connector");
        propertyDesc = "The name of the developer's application.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// AutoCache -- The AutoCache property controls automatic caching of data.
        propertyName = "AutoCache";
        // Lowercase "false" default, as in connect.
        propertyValue = info.getProperty("autocache", "false");
        propertyDesc = "The AutoCache property controls automatic caching of data.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CacheConnection -- The connection string for the cache database.
        propertyName = "CacheConnection";
        // Empty default, the same fallback connect uses.
        propertyValue = info.getProperty("cacheconnection", "");
        propertyDesc = "The connection string for the cache database.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CacheDriver -- The database driver to be used to cache data.
        propertyName = "CacheDriver";
        // Empty default; no choices are listed, so any driver name is accepted as text.
        propertyValue = info.getProperty("cachedriver", "");
        propertyDesc = "The database driver to be used to cache data.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CacheLocation -- Specifies the path to the cache when caching to a file.
        propertyName = "CacheLocation";
        // Empty default, as in connect.
        propertyValue = info.getProperty("cachelocation", "");
        propertyDesc = "Specifies the path to the cache when caching to a file.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// CacheMetadata -- Whether or not to cache the table metadata. The cache will be stored in memory unless CacheConnection or CacheLocation are set.
        propertyName = "CacheMetadata";
        // Lowercase "false" default, as in connect.
        propertyValue = info.getProperty("cachemetadata", "false");
        propertyDesc = "Whether or not to cache the table metadata. The cache will be stored in memory unless CacheConnection or CacheLocation are set.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Offline -- Use offline mode to get the data from the cache instead of the live source.
        propertyName = "Offline";
        // Lowercase "false" default, the same fallback connect writes.
        propertyValue = info.getProperty("offline", "false");
        propertyDesc = "Use offline mode to get the data from the cache instead of the live source.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// QueryCache -- The time duration, in seconds, for which the in-memory cached data is reused.
        propertyName = "QueryCache";
        // Empty default; the value is reported as text and not read as a number.
        propertyValue = info.getProperty("querycache", "");
        propertyDesc = "The time duration, in seconds, for which the in-memory cached data is reused.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// FirewallPassword -- A password, if authentication is required to connect through a firewall.
        propertyName = "FirewallPassword";
        // Reported in plain text like every other value; nothing in this method hides password
        // values.
        propertyValue = info.getProperty("firewallpassword", "");
        propertyDesc = "A password, if authentication is required to connect through a firewall.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// FirewallPort -- The TCP port for the firewall FirewallServer -- see the description of the FirewallServer option for details.
        propertyName = "FirewallPort";
        // Empty default here, unlike ProxyPort, which defaults to "80".
        propertyValue = info.getProperty("firewallport", "");
        propertyDesc = "The TCP port for the firewall FirewallServer -- see the description of the FirewallServer option for details.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// FirewallServer -- Specify a firewall name or IP address to authenticate requested connections, if necessary.
        propertyName = "FirewallServer";
        // Empty default, as in connect.
        propertyValue = info.getProperty("firewallserver", "");
        propertyDesc = "Specify a firewall name or IP address to authenticate requested connections, if necessary.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// FirewallType -- The type of firewall to connect through.
        propertyName = "FirewallType";
        // The default "NONE" is the first of the choices split below.
        propertyValue = info.getProperty("firewalltype", "NONE");
        propertyDesc = "The type of firewall to connect through.";
        propertyChoices = "NONE,TUNNEL,SOCKS4,SOCKS5";
        // Produces the four choices NONE, TUNNEL, SOCKS4 and SOCKS5.
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// FirewallUser -- The user name to authenticate with the firewall.
        propertyName = "FirewallUser";
        // Empty default, as in connect.
        propertyValue = info.getProperty("firewalluser", "");
        propertyDesc = "The user name to authenticate with the firewall.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Logfile -- A path to the log file.
        propertyName = "Logfile";
        // Empty default, as in connect.
        propertyValue = info.getProperty("logfile", "");
        propertyDesc = "A path to the log file.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// MaxLogFileSize -- A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end.
        propertyName = "MaxLogFileSize";
        // Empty default; a value such as "10MB" is reported as text without being parsed.
        propertyValue = info.getProperty("maxlogfilesize", "");
        propertyDesc = "A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Verbosity -- The verbosity level that determines the amount of detail included in the log file.
        propertyName = "Verbosity";
        // The default "1" is a string and is not range-checked.
        propertyValue = info.getProperty("verbosity", "1");
        propertyDesc = "The verbosity level that determines the amount of detail included in the log file.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyAuthScheme -- The proxy server authorization scheme (default: BASIC).
        propertyName = "ProxyAuthScheme";
        // The default "BASIC" is the first of the choices split below.
        propertyValue = info.getProperty("proxyauthscheme", "BASIC");
        propertyDesc = "The proxy server authorization scheme (default: BASIC).";
        propertyChoices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY";
        // Produces six choices: BASIC, DIGEST, NONE, NEGOTIATE, NTLM and PROPRIETARY.
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyAutoDetect -- This indicates whether to use the default system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.
        propertyName = "ProxyAutoDetect";
        // Capitalized "True" default, spelled the same as in connect.
        propertyValue = info.getProperty("proxyautodetect", "True");
        propertyDesc = "This indicates whether to use the default system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyPassword -- A password, if authenticating with a proxy server.
        propertyName = "ProxyPassword";
        // Empty default; like FirewallPassword, the value is reported as given.
        propertyValue = info.getProperty("proxypassword", "");
        propertyDesc = "A password, if authenticating with a proxy server.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyPort -- The TCP port for the proxy ProxyServer (default: 80).
        propertyName = "ProxyPort";
        // The default "80" matches the fallback connect sets.
        propertyValue = info.getProperty("proxyport", "80");
        propertyDesc = "The TCP port for the proxy ProxyServer (default: 80).";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyServer -- If a proxy server is given, then the HTTP request is sent to the proxy instead of the specified server.
        propertyName = "ProxyServer";
        // Empty default, as in connect.
        propertyValue = info.getProperty("proxyserver", "");
        propertyDesc = "If a proxy server is given, then the HTTP request is sent to the proxy instead of the specified server.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxySSLType -- The SSL type to use when connecting to the proxy server (default: AUTO).
        propertyName = "ProxySSLType";
        // The default "AUTO" is the first of the choices split below.
        propertyValue = info.getProperty("proxyssltype", "AUTO");
        propertyDesc = "The SSL type to use when connecting to the proxy server (default: AUTO).";
        propertyChoices = "AUTO,ALWAYS,NEVER,TUNNEL";
        // Produces the four choices AUTO, ALWAYS, NEVER and TUNNEL.
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// ProxyUser -- A user name, if authentication is to be used for the proxy.
        propertyName = "ProxyUser";
        // Empty default, as in connect.
        propertyValue = info.getProperty("proxyuser", "");
        propertyDesc = "A user name, if authentication is to be used for the proxy.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// User -- A username for the Remote Connector connection (if required by the Remote Connector).
        propertyName = "User";
        // Collected under the name "User"; the trailing space is added only at the final
        // conversion.
        propertyValue = info.getProperty("user", "");
        propertyDesc = "A username for the Remote Connector connection (if required by the Remote Connector).";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Password -- A password for the Remote Connector connection.
        propertyName = "Password";
        // Collected under the name "Password"; its trailing space is also added only when
        // converting.
        propertyValue = info.getProperty("password", "");
        propertyDesc = "A password for the Remote Connector connection.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// URL -- The URL for the Remote Connector. For example, http://localhost:8166.
        propertyName = "URL";
        // Read from the "url" info key, not from the url argument. A parameter named URL inside
        // the JDBC URL text also folds to "url" and takes precedence over it.
        propertyValue = info.getProperty("url", "");
        propertyDesc = "The URL for the Remote Connector. For example, http://localhost:8166.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Location -- A path to the directory that contains the schema files defining tables, views, and stored procedures.
        propertyName = "Location";
        // Empty default, as in connect.
        propertyValue = info.getProperty("location", "");
        propertyDesc = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Tables -- Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.
        propertyName = "Tables";
        // A Tables value may contain commas, but only propertyChoices is split; the value itself
        // is reported whole.
        propertyValue = info.getProperty("tables", "");
        propertyDesc = "Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.";
        propertyChoices = "";
        choices = propertyChoices.split(",");
        if (params.containsKey(propertyName.toLowerCase())) {
            info_entry = params.get(propertyName.toLowerCase());
            info_entry.description = propertyDesc;
            info_entry.name = propertyName;
            info_entry.required = required;
            info_entry.choices = choices;
        } else {
            info_entry = new PropertyEntry(propertyName, propertyValue, required, propertyDesc, choices);
        }
        propertyEntries.add(info_entry);

// Convert the collected entries for all known options into DriverPropertyInfos.
        List<DriverPropertyInfo> propertyInfos = new ArrayList<DriverPropertyInfo>();
        // Converts the entries in list order. Unknown URL parameters never reached the list, so
        // each DriverPropertyInfo gets a description and a choices array.
        for (int i = 0; i < propertyEntries.size(); i++) {
            PropertyEntry entry = propertyEntries.get(i);
            // Names are already canonical here, because reused URL entries had their names
            // overwritten.
            String oName = entry.name;
            // User and Password names get a trailing space
            if (oName.equalsIgnoreCase("user")) {
                // Only User and Password change: "User" becomes "User " and "Password" becomes
                // "Password ", while the entry keeps the plain name.
                oName += " ";
            } else if (oName.equalsIgnoreCase("password")) {
                oName += " ";
            }
            propertyInfos.add(toPropertyInfo(oName, entry.value, entry.required, entry.description, entry.choices));
        }
        // A new array is built on each call, with one element per option block above.
        return propertyInfos.toArray(new DriverPropertyInfo[] {});
    }

     /**
      * Fills a new DriverPropertyInfo by field assignment. The value passed to the constructor is
      * replaced with oValue, which is never null, because each source is either a non-null default
      * or a trimmed non-null URL value. The choices array is assigned, not copied.
      */
     private DriverPropertyInfo toPropertyInfo(String oName, String oValue, boolean oRequired, String oDescription, String[] oChoices) {
        DriverPropertyInfo driverPropertyInfo = new DriverPropertyInfo(oName, null);
        driverPropertyInfo.value = oValue;
        driverPropertyInfo.required = oRequired;
        driverPropertyInfo.description = oDescription;
        driverPropertyInfo.choices = oChoices;
        return driverPropertyInfo;
    }

    /**
     * Returns false, so the driver does not claim full JDBC compliance.
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * Always throws SQLFeatureNotSupportedException, so callers asking for a parent logger must
     * handle that exception.
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("Not supported yet.");		
    }

    /**
     * Mutable holder for one option while getPropertyInfo collects them. Entries created from URL
     * parameters start with required false and null description and choices, which the matching
     * block fills in. Being a non-static inner class, each instance also refers to the driver that
     * created it.
     */
    private class PropertyEntry {

        /**
         * Overwritten with the canonical option name when a URL entry is reused.
         */
        public String name;
        /**
         * Set only by the constructor and never overwritten, which is why a URL value outranks the
         * info value.
         */
        public String value;
        public boolean required;
        public String description;
        /**
         * Null until a matching block assigns the split choices; entries left null are never
         * converted.
         */
        public String[] choices;

        public PropertyEntry(String name, String value, boolean required, String description, String[] choices) {
            this.name = name;
            this.value = value;
            this.required = required;
            this.description = description;
            this.choices = choices;      
        }
    }
}
