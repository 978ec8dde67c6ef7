import com.ibm.rmutil.common.RMProxyHelper;
import com.ibm.rmutil.db.DBLayer;

import java.sql.ResultSet;
import java.util.Arrays;

import javax.naming.Context;

/*
 * Calls the RM back-end utilities as an RM component does. The host's part:
 * server.root (set on the command line) holds properties/ElementCatalog.properties
 * written by PropertyCreator, and simple-jndi with H2 serves the data source
 * jdbc/RMDB (example/jndi) in place of WebSphere's naming service.
 */
public class RMExample {
	public static void main(String[] args) throws Exception {
		// These are set before anything in RMProxyHelper or DBLayer runs, because the data source
		// lookup goes through the JNDI initial context they configure.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.SimpleContextFactory");
		System.setProperty("org.osjava.sj.root", "example/jndi");
		// With / as the delimiter, simple-jndi reads the name jdbc/RMDB as entry RMDB under jdbc.
		System.setProperty("org.osjava.sj.delimiter", "/");
		
		// Each getter reads the element catalog property file under server.root, so a missing file
		// fails here, before any database work.
		System.out.println("RM settings: " + Arrays.toString(RMProxyHelper.getRMProperties()));
		System.out.println("ElementProvider: " + RMProxyHelper.getElementProviderProxy().getEndPoint());
		System.out.println("ServiceProvider: " + RMProxyHelper.getServiceProviderProxy().getEndPoint());
		System.out.println("GroupAndPoolProvider: " + RMProxyHelper.getGroupPoolProviderProxy().getEndPoint());
		System.out.println("ESSHardware: " + RMProxyHelper.getESSHardwareProxy().getEndPoint());
		System.out.println("SVCHardware: " + RMProxyHelper.getSVCHardwareProxy().getEndPoint());
		
		DBLayer db = new DBLayer("jdbc/RMDB");
		db.executeStatement("CREATE TABLE PAIR (ID INT PRIMARY KEY, STATE VARCHAR(16))");
		// H2 counts every row of a multi-row insert, so rows is 2 here.
		int rows = db.executeStatement("INSERT INTO PAIR VALUES (1, 'DUPLEX'), (2, 'SUSPENDED')");
		db.commitConnection();
		System.out.println("Inserted " + rows + " rows:");
		ResultSet rs = db.executeQuery("SELECT ID, STATE FROM PAIR ORDER BY ID");
		while (rs.next()) {
			System.out.println("  " + rs.getInt(1) + " " + rs.getString(2));
		}
		db.closeConnection();
	}
}
