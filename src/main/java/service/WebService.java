package service;

import android.os.StrictMode;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP client of the PDS web service. Each call returns the method's response element, whose
 * last child is the "return" object the screens read, or null when the call fails.
 */
public class WebService {
	private static final String NAMESPACE = "urn:epos";

	/** The service address: the system property "epos.service.url", read at every call. */
	private static String url() {
		return System.getProperty("epos.service.url", "http://127.0.0.1:8080/epos");
	}

	/** params are name, value pairs. */
	private static SoapObject call(String method, String... params) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, method);
			for (int i = 0; i < params.length; i += 2) {
				request.addProperty(params[i], params[i + 1]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
			envelope.setOutputSoapObject(request);
			// Callers such as SRC_Report call from the main thread, which refuses network by default.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			new HttpTransportSE(url()).call(NAMESPACE + "/" + method, envelope);
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static SoapObject getActiveInactiveShops() {
		return call("getActiveInactiveShops");
	}

	public static SoapObject getDistinfo() {
		return call("getDistinfo");
	}

	public static SoapObject getMandalInfo(String distCode) {
		return call("getMandalInfo", "dcode", distCode);
	}

	public static SoapObject postInsertData(String name, String relatedTo, String phone, String rcNo, String email,
			String subject, String address, String grievance, String distName, String mandalName, String shopNo) {
		return call("postInsertData", "grev_name", name, "related_to", relatedTo, "phone_no", phone, "rc_no", rcNo,
				"email", email, "subject", subject, "address", address, "grievance", grievance, "dist_name", distName,
				"mandal_name", mandalName, "shop_no", shopNo);
	}

	public static SoapObject getGrievanceData(String rcNo) {
		return call("getGrievanceData", "rc_no", rcNo);
	}

	public static SoapObject getGrevDataWithID(String id) {
		return call("getGrevDataWithID", "id", id);
	}

	public static SoapObject getMontAbstract() {
		return call("getMontAbstract");
	}

	public static SoapObject getMemberDetails(String rcNo) {
		return call("getMemberDetails", "rc_no", rcNo);
	}

	public static SoapObject getEntitlement(String rcNo) {
		return call("getEntitlement", "rc_no", rcNo);
	}

	public static SoapObject getTransactionDetails(String rcNo) {
		return call("getTransactionDetails", "rc_no", rcNo);
	}

	public static SoapObject getShopData(String shopId) {
		return call("getShopData", "fps_id", shopId);
	}

	public static SoapObject getStockReportDetails(String shopId) {
		return call("getStockReportDetails", "fps_id", shopId);
	}
}
