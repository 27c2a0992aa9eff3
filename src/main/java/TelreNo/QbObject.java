package TelreNo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of the QuickBooks objects: posts a QBXML request over HTTP to QuickBooks' remote
 * connector (URL, with User and Password as Basic credentials) and reads the answer. Fields are
 * kept by QBXML path, such as "CustomerRef/FullName".
 */
class QbObject {
	private String url = "";
	private String user = "";
	private String password = "";
	private String qbxmlVersion = "8.0";
	protected final Map<String, String> settings = new LinkedHashMap<String, String>();
	protected String requestXml = "";
	protected String responseXml = "";

	/**
	 * Takes URL, User and Password from a "name=value;..." string.
	 */
	void setConnection(String connection) throws QbException {
		try {
			Hashtable<String, String> options = ConnectionStringParser.parse(connection);
			for (Map.Entry<String, String> option : options.entrySet()) {
				String name = option.getKey().toLowerCase();
				if (name.equals("url"))
					url = option.getValue();
				else if (name.equals("user"))
					user = option.getValue();
				else if (name.equals("password"))
					password = option.getValue();
			}
		} catch (java.sql.SQLException e) {
			throw new QbException("", e.getMessage());
		}
	}

	void copyConnection(QbObject other) {
		url = other.url;
		user = other.user;
		password = other.password;
		qbxmlVersion = other.qbxmlVersion;
	}

	/**
	 * The version written in requests; empty and QBDEFAULT keep 8.0.
	 */
	void setQbxmlVersion(String version) {
		if (!StringUtil.isEmpty(version) && !version.equalsIgnoreCase("QBDEFAULT"))
			qbxmlVersion = version;
	}

	/**
	 * "Name=value" sets a setting and returns ""; "Name" returns its value, or "" when unset.
	 */
	String config(String text) {
		int equals = text.indexOf('=');
		if (equals < 0) {
			String value = settings.get(text.toLowerCase());
			return value == null ? "" : value;
		}
		String value = text.substring(equals + 1);
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
			value = value.substring(1, value.length() - 1);
		settings.put(text.substring(0, equals).toLowerCase(), value);
		return "";
	}

	/**
	 * The last request sent.
	 */
	public String getRequestXml() {
		return requestXml;
	}

	public String getResponseXml() {
		return responseXml;
	}

	/**
	 * Sends one request (the XML inside QBXMLMsgsRq) and returns its response element. A
	 * status other than 0 (and 1, no match, when allowed) is a QbException with QuickBooks' message.
	 */
	XmlNode post(String request, boolean noMatchAllowed) throws QbException {
		requestXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><?qbxml version=\"" + qbxmlVersion + "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + request + "</QBXMLMsgsRq></QBXML>";
		if (!StringUtil.isEmpty(config("RecordToFile"))) {
			try (FileWriter out = new FileWriter(config("RecordToFile"))) {
				out.write(requestXml);
			} catch (IOException e) {
				throw new QbException("", "Cannot write the record file " + config("RecordToFile") + ": " + e.getMessage());
			}
		}
		if (StringUtil.isEmpty(url))
			throw new QbException("", "No URL of QuickBooks' remote connector is set.");
		String answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			double seconds = nqb.a(config("Timeout"), 60);
			int timeout = (int) (seconds > 0 ? seconds : 60) * 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
			connection.getOutputStream().write(requestXml.getBytes(StandardCharsets.UTF_8));
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (status != 200)
				throw new QbException(String.valueOf(status), "QuickBooks refused the request (HTTP " + status + "): " + answer.trim());
		} catch (IOException e) {
			throw new QbException("", "Cannot reach QuickBooks at " + url + ": " + e.getMessage());
		}
		XmlReader reader = new XmlReader();
		reader.setBuildTree(true);
		try {
			reader.parse(answer);
		} catch (ElementException e) {
			throw new QbException("", "QuickBooks' answer cannot be read: " + e.getMessage());
		}
		if (!reader.selectPath("/QBXML/QBXMLMsgsRs") || reader.getChildren().isEmpty())
			throw new QbException("", "QuickBooks' answer holds no response.");
		XmlNode response = (XmlNode) reader.getChildren().get(0);
		String code = response.getAttribute("statusCode");
		if (!"0".equals(code) && !(noMatchAllowed && "1".equals(code)))
			throw new QbException(code, "QuickBooks error " + code + ": " + response.getAttribute("statusMessage"));
		responseXml = answer;
		return response;
	}

	/**
	 * The parts of an address element (Addr1, City, ...) among fields kept by path.
	 */
	static Map<String, String> getAddress(Map<String, String> fields, String element) {
		Map<String, String> address = new LinkedHashMap<String, String>();
		for (String part : QbRequestBase.addressElements)
			if (fields.containsKey(element + "/" + part))
				address.put(part, fields.get(element + "/" + part));
		return address;
	}

	/**
	 * The root element of an XML text; text that is no XML is a QbException.
	 */
	static XmlNode readElement(String xml) throws QbException {
		XmlReader reader = new XmlReader();
		reader.setBuildTree(true);
		try {
			reader.parse(xml);
		} catch (ElementException e) {
			throw new QbException("500", "The XML cannot be read: " + e.getMessage());
		}
		reader.selectPath("/[1]");
		return reader.getCurrent();
	}

	/**
	 * Puts the element's fields into the map by path, leaving out the children named in skip.
	 */
	static void flatten(XmlNode node, String prefix, Map<String, String> fields, String skip) {
		for (XmlNode child : node.getChildren()) {
			if (skip.contains("," + child.getName() + ","))
				continue;
			if (child.getChildCount() == 0)
				fields.put(prefix + child.getName(), child.getText());
			else
				flatten(child, prefix + child.getName() + "/", fields, skip);
		}
	}

	/**
	 * The XML of fields kept by path; fields of one aggregate are written together.
	 */
	static String toXml(Map<String, String> fields) {
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() == null)
				continue;
			Map<String, Object> level = tree;
			String[] steps = field.getKey().split("/");
			for (int i = 0; i < steps.length - 1; i++) {
				if (!(level.get(steps[i]) instanceof Map))
					level.put(steps[i], new LinkedHashMap<String, Object>());
				level = (Map<String, Object>) level.get(steps[i]);
			}
			level.put(steps[steps.length - 1], field.getValue());
		}
		return toXml(tree, new StringBuilder()).toString();
	}

	private static StringBuilder toXml(Map<String, Object> tree, StringBuilder xml) {
		for (Map.Entry<String, Object> node : tree.entrySet()) {
			xml.append('<').append(node.getKey()).append('>');
			if (node.getValue() instanceof Map)
				toXml((Map<String, Object>) node.getValue(), xml);
			else
				xml.append(XmlElementBase.escape((String) node.getValue()));
			xml.append("</").append(node.getKey()).append('>');
		}
		return xml;
	}

	/**
	 * Sets the FullName or, for a QuickBooks ID such as 80000001-1700000000, the ListID of a
	 * reference.
	 */
	static void setReference(Map<String, String> fields, String reference, String value) {
		boolean isId = value != null && value.matches("[0-9A-F]+-[0-9]+");
		fields.remove(reference + (isId ? "/FullName" : "/ListID"));
		fields.put(reference + (isId ? "/ListID" : "/FullName"), value);
	}
}
