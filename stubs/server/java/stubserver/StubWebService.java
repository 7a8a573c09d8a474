/*
 * Stand-in for the department's PDS web service, which can't be had here: a SOAP 1.1 server on
 * 127.0.0.1 that answers the twelve operations service.WebService calls, in the reply shapes the
 * screens parse. Every reply is queried from its own in-memory H2 database, created at start from
 * stub_service.sql beside it; grievances are inserted as they are filed. "Today" and "this month"
 * are the database's clock.
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class StubWebService {
	private static final String NS = "urn:epos";
	private static int databases;

	private final Connection db;
	private final HttpServer server;

	private StubWebService(int port) throws SQLException, IOException {
		db = new org.h2.Driver().connect("jdbc:h2:mem:epos" + (++databases) + ";DB_CLOSE_DELAY=-1", new Properties());
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:/stub_service.sql'");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/epos", this::handle);
		server.start();
	}

	/** Starts a new service with a new database on the given port, 0 for a free one. */
	public static StubWebService start(int port) throws SQLException, IOException {
		return new StubWebService(port);
	}

	/** The address to give the app's "epos.service.url" setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/epos";
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
		int status = 200;
		try {
			envelope.parse(exchange.getRequestBody());
			SoapObject request = (SoapObject) envelope.bodyIn;
			envelope.setOutputSoapObject(new SoapObject(NS, request.getName() + "Response")
					.addProperty("return", answer(request)));
		} catch (Exception e) {
			status = 500;
			envelope.setOutputSoapObject(new SoapObject(SoapSerializationEnvelope.ENV, "Fault")
					.addProperty("faultcode", "soap:Server").addProperty("faultstring", String.valueOf(e)));
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			envelope.write(out);
		}
	}

	private SoapObject answer(SoapObject request) throws SQLException {
		switch (request.getName()) {
			case "getMemberDetails":
				return list("Invalid Ration Card Number", "member", """
						SELECT m.date_of_birth AS "dateofBirth", m.gender AS "gender", m.member_name AS "memberName",
						m.uid AS "uid", p.dist_name_en AS "dist_name_en", p.office_name_en AS "off_name_en",
						p.scheme_name AS "scheme_name", YEAR(CURRENT_DATE) AS "year", p.fps_id AS "fps_id",
						MONTH(CURRENT_DATE) AS "month"
						FROM member m JOIN card_place p ON p.rc_no = m.rc_no WHERE m.rc_no = ? ORDER BY m.member_id""",
						param(request, "rc_no"));
			case "getEntitlement":
				return entitlement(param(request, "rc_no"));
			case "getTransactionDetails":
				return transactions(param(request, "rc_no"));
			case "getShopData":
				return shop(param(request, "fps_id"));
			case "getStockReportDetails":
				return list("No Stock Found For This Shop", "stock", """
						SELECT s.opening_balance AS "opening_balance", s.allot_qty AS "allot_qty",
						s.received_qty AS "received_qty", COALESCE(i.qty, 0.000) AS "issued_qty",
						s.opening_balance + s.received_qty - COALESCE(i.qty, 0.000) AS "closing_balance",
						c.comm_name AS "comm_name", c.commcode AS "commoditycode", p.dist_name_en AS "dist_name",
						p.office_name_en AS "office_name", MONTH(CURRENT_DATE) AS "month", YEAR(CURRENT_DATE) AS "year"
						FROM stock s JOIN commodity c ON c.commcode = s.commcode JOIN shop_place p ON p.fps_id = s.fps_id
						LEFT JOIN (SELECT commcode, SUM(qty) AS qty FROM month_item WHERE fps_id = ? GROUP BY commcode) i
						ON i.commcode = s.commcode
						WHERE s.fps_id = ? ORDER BY CAST(s.commcode AS INT)""",
						param(request, "fps_id"), param(request, "fps_id"));
			case "getMontAbstract":
				return list("No Data Found", "district", """
						SELECT d.dist_name_en AS "dist_name",
						(SELECT COUNT(*) FROM card_place WHERE dcode = d.dcode) AS "total_cards",
						(SELECT COUNT(*) FROM shop_place WHERE dcode = d.dcode) AS "total_shops",
						(SELECT COUNT(DISTINCT rc_no) FROM month_txn WHERE dcode = d.dcode AND txn_date = CURRENT_DATE)
						AS "todays_cards",
						(SELECT COUNT(DISTINCT rc_no) FROM month_txn WHERE dcode = d.dcode) AS "month_cards",
						FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm:ss') AS "update_time",
						MONTH(CURRENT_DATE) AS "month", YEAR(CURRENT_DATE) AS "year"
						FROM district d ORDER BY d.dcode""");
			case "getActiveInactiveShops":
				return list("No Data Found", "district", """
						SELECT "dist_name", "tot_shops", "active_shops", "active_shops" AS "tod_Active", "trans", "update_time" FROM (
						SELECT d.dcode, d.dist_name_en AS "dist_name",
						(SELECT COUNT(*) FROM shop_place WHERE dcode = d.dcode) AS "tot_shops",
						(SELECT COUNT(DISTINCT fps_id) FROM month_txn WHERE dcode = d.dcode AND txn_date = CURRENT_DATE)
						AS "active_shops",
						(SELECT COUNT(*) FROM month_txn WHERE dcode = d.dcode AND txn_date = CURRENT_DATE) AS "trans",
						FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm:ss') AS "update_time"
						FROM district d) ORDER BY dcode""");
			case "getDistinfo":
				return list("No Districts Found", "district",
						"SELECT dist_name_en AS \"dist_name_en\", dcode AS \"dcode\" FROM district ORDER BY dcode");
			case "getMandalInfo":
				return list("No Mandals Found", "office",
						"SELECT office_name_en AS \"office_name_en\" FROM office WHERE dcode = ? ORDER BY office_code",
						param(request, "dcode"));
			case "postInsertData":
				return insertGrievance(request);
			case "getGrievanceData":
				return list("No Grievance Found", "grievance",
						"SELECT id AS \"id\" FROM grievance WHERE rc_no = ? ORDER BY id", param(request, "rc_no"));
			case "getGrevDataWithID":
				return list("Invalid Grievance ID", "grievance", """
						SELECT grev_name AS "grev_name", phone_no AS "phone_no", shop_no AS "shop_no", rc_no AS "rc_no",
						related_to AS "related_to", dist_name AS "dist_name", mandal_name AS "mandal_name",
						email AS "email", subject AS "subject", address AS "address", grievance AS "grievance",
						FORMATDATETIME(entry_date, 'yyyy-MM-dd HH:mm:ss') AS "entry_date"
						FROM grievance WHERE CAST(id AS VARCHAR) = ?""", param(request, "id"));
			default:
				throw new IllegalArgumentException("unknown operation " + request.getName());
		}
	}

	private static String param(SoapObject request, String name) {
		return request.getProperty(name).toString();
	}

	/** The rows as records, then the status: a non-success message when there is no row. */
	private SoapObject list(String failure, String record, String sql, String... params) throws SQLException {
		SoapObject result = new SoapObject(NS, "return");
		List<SoapObject> rows = rows(record, sql, params);
		for (SoapObject row : rows) {
			result.addProperty(record, row);
		}
		return status(result, !rows.isEmpty(), failure);
	}

	/** One record a row, named by the column labels, each value as text. */
	private List<SoapObject> rows(String record, String sql, String... params) throws SQLException {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setString(i + 1, params[i]);
			}
			List<SoapObject> rows = new ArrayList<>();
			try (ResultSet resultSet = statement.executeQuery()) {
				ResultSetMetaData columns = resultSet.getMetaData();
				while (resultSet.next()) {
					SoapObject row = new SoapObject(NS, record);
					for (int c = 1; c <= columns.getColumnCount(); c++) {
						row.addProperty(columns.getColumnLabel(c), resultSet.getString(c));
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	private static SoapObject status(SoapObject result, boolean success, String failure) {
		return result.addProperty("respCode", success ? "0" : "1").addProperty("respMessage", success ? "success" : failure);
	}

	/**
	 * The detail object first: carddetails, one entry a commodity of the card's entitlement, then
	 * one entry a member (familyMemCount of them).
	 */
	private SoapObject entitlement(String rcNo) throws SQLException {
		SoapObject result = new SoapObject(NS, "return");
		List<SoapObject> card = rows("carddetails", """
				SELECT (SELECT COUNT(*) FROM member WHERE rc_no = c.rc_no) AS "familyMemCount",
				(SELECT member_name FROM member WHERE rc_no = c.rc_no ORDER BY member_id LIMIT 1) AS "cardHolderName",
				c.scheme_id AS "schemeId" FROM card c WHERE c.rc_no = ?""", rcNo);
		if (!card.isEmpty()) {
			SoapObject details = new SoapObject(NS, "details").addProperty("carddetails", card.get(0));
			for (SoapObject commodity : rows("commodity", """
					SELECT c.comm_name AS "commName", c.measure_unit AS "measureUnit", COALESCE(a.qty, 0.000) AS "availedQty",
					e.tot_qty - COALESCE(a.qty, 0.000) AS "balQty", e.tot_qty - COALESCE(a.qty, 0.000) AS "closingBal",
					c.price AS "price", c.commcode AS "commcode", e.tot_qty AS "totQty",
					p.dist_name_en AS "dist_name_en", p.scheme_name AS "scheme_name", p.fps_id AS "fps_id",
					MONTH(CURRENT_DATE) AS "month", YEAR(CURRENT_DATE) AS "year", p.office_name_en AS "off_name_en"
					FROM entitlement e JOIN commodity c ON c.commcode = e.commcode JOIN card_place p ON p.rc_no = e.rc_no
					LEFT JOIN (SELECT commcode, SUM(qty) AS qty FROM month_item WHERE rc_no = ? GROUP BY commcode) a
					ON a.commcode = e.commcode
					WHERE e.rc_no = ? ORDER BY CAST(e.commcode AS INT)""", rcNo, rcNo)) {
				details.addProperty("commodity", commodity);
			}
			for (SoapObject member : rows("member", """
					SELECT member_name AS "memberName", uid AS "uid" FROM member WHERE rc_no = ? ORDER BY member_id""",
					rcNo)) {
				details.addProperty("member", member);
			}
			result.addProperty("details", details);
		}
		return status(result, !card.isEmpty(), "Invalid Ration Card Number");
	}

	/** The status first, then the card's transactions of this month, a column a commodity. */
	private SoapObject transactions(String rcNo) throws SQLException {
		boolean known = !rows("card", "SELECT rc_no FROM card WHERE rc_no = ?", rcNo).isEmpty();
		SoapObject result = status(new SoapObject(NS, "return"), known, "Invalid Ration Card Number");
		for (SoapObject transaction : rows("transaction", """
				SELECT m.member_name AS "memberName", t.fps_id AS "fps", MONTH(t.txn_date) AS "month",
				YEAR(t.txn_date) AS "year", t.txn_date AS "date",
				SUM(CASE WHEN c.txn_column = 'wheat' THEN i.qty ELSE 0 END) AS "wheat",
				SUM(CASE WHEN c.txn_column = 'rice' THEN i.qty ELSE 0 END) AS "rice",
				SUM(CASE WHEN c.txn_column = 'sugar' THEN i.qty ELSE 0 END) AS "sugar",
				SUM(CASE WHEN c.txn_column = 'atta' THEN i.qty ELSE 0 END) AS "atta",
				SUM(CASE WHEN c.txn_column = 'dal' THEN i.qty ELSE 0 END) AS "dal",
				SUM(CASE WHEN c.txn_column = 'bajra' THEN i.qty ELSE 0 END) AS "bajra",
				SUM(CASE WHEN c.txn_column = 'mustardoil' THEN i.qty ELSE 0 END) AS "mustardoil",
				p.dist_name_en AS "dist_name", p.office_name_en AS "office_name", p.scheme_name AS "scheme_name"
				FROM month_txn t JOIN member m ON m.member_id = t.member_id JOIN txn_item i ON i.txn_id = t.txn_id
				JOIN commodity c ON c.commcode = i.commcode JOIN card_place p ON p.rc_no = t.rc_no
				WHERE t.rc_no = ?
				GROUP BY t.txn_id, m.member_name, t.fps_id, t.txn_date, p.dist_name_en, p.office_name_en, p.scheme_name
				ORDER BY t.txn_id""", rcNo)) {
			result.addProperty("transaction", transaction);
		}
		return result;
	}

	/** One flat record: the shop's fields beside the status; an unknown shop gives three properties. */
	private SoapObject shop(String fpsId) throws SQLException {
		List<SoapObject> shop = rows("return", """
				SELECT p.del_name AS "del_name", p.terminal_id AS "terminal_id",
				(SELECT COUNT(*) FROM card WHERE fps_id = p.fps_id) AS "total_Cards", p.fps_status AS "fps_status",
				p.office_name_en AS "office_name", p.nominee_one AS "nominee_one", p.nominee_two AS "nominee_two",
				p.dist_name_en AS "dist_name", p.office_name_en AS "mandal_name",
				(SELECT COUNT(DISTINCT rc_no) FROM month_txn WHERE fps_id = p.fps_id) AS "cards_distr",
				MONTH(CURRENT_DATE) AS "month", YEAR(CURRENT_DATE) AS "year"
				FROM shop_place p WHERE p.fps_id = ?""", fpsId);
		SoapObject result = shop.isEmpty() ? new SoapObject(NS, "return").addProperty("fps_id", fpsId) : shop.get(0);
		return status(result, true, null);
	}

	private SoapObject insertGrievance(SoapObject request) throws SQLException {
		String[] columns = {"grev_name", "related_to", "phone_no", "rc_no", "email", "subject", "address", "grievance",
				"dist_name", "mandal_name", "shop_no"};
		try (PreparedStatement statement = db.prepareStatement("INSERT INTO grievance (" + String.join(", ", columns)
				+ ", entry_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, LOCALTIMESTAMP(0))")) {
			for (int i = 0; i < columns.length; i++) {
				statement.setString(i + 1, param(request, columns[i]));
			}
			statement.executeUpdate();
		}
		return status(new SoapObject(NS, "return"), true, null);
	}
}
