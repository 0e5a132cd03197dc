/*
 * Brings up the stand-ins that the tests and the start run the app against, once per JVM:
 * the expense web service stand-in (stubs.ws.ExpenseWebService) over HTTPS on a loopback port, with a
 * key made here at start, and the served S3 replacement org.gaul:s3proxy in a JVM of its own. It
 * points the app at them through its settings, the system properties webexpenses.ws.url and
 * webexpenses.s3.endpoint, and makes this JVM trust the key.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.ws.ExpenseWebService;

public final class StandIns {
	public static final String WS_URL = "webexpenses.ws.url";
	public static final String S3_ENDPOINT = "webexpenses.s3.endpoint";

	private StandIns() {
	}

	public static synchronized void start() {
		if (System.getProperty(WS_URL) != null) {
			return;
		}
		try {
			File dir = Files.createTempDirectory("standins").toFile();
			SSLContext ssl = makeKey(dir);
			SSLContext.setDefault(ssl);
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			try (InputStream seed = new FileInputStream(new File(projectDir(), "stubs/server/seed.json"))) {
				new ExpenseWebService(seed).register(server);
			}
			server.start();

			String endpoint = startS3(dir);
			System.setProperty(S3_ENDPOINT, endpoint);
			System.setProperty(WS_URL, "https://127.0.0.1:" + server.getAddress().getPort() + "/app/");
		} catch (Exception e) {
			throw new IllegalStateException("stand-ins did not start", e);
		}
	}

	private static File projectDir() {
		return new File(System.getProperty("user.dir"));
	}

	/** A new RSA key for 127.0.0.1 and localhost, made with the JDK's keytool; server and client use it. */
	private static SSLContext makeKey(File dir) throws Exception {
		File store = new File(dir, "ws.p12");
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ws", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
				.redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed, see " + dir + "/keytool.log");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/** Starts s3proxy on a free port with a filesystem store in which bucket signifoeu exists. */
	private static String startS3(File dir) throws Exception {
		File cp = new File(System.getProperty("build.dir", "target"), "s3proxy.classpath");
		File store = new File(dir, "s3");
		new File(store, "signifoeu").mkdirs();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String endpoint = "http://127.0.0.1:" + port;
		File props = new File(dir, "s3proxy.properties");
		Files.copy(new File(projectDir(), "stubs/s3proxy/s3proxy.properties").toPath(), props.toPath());
		try (PrintWriter w = new PrintWriter(new java.io.FileWriter(props, true))) {
			w.println("s3proxy.endpoint=" + endpoint);
			w.println("jclouds.filesystem.basedir=" + store.getPath());
		}
		String java = System.getProperty("java.home") + "/bin/java";
		final Process s3 = new ProcessBuilder(java, "-cp", new String(Files.readAllBytes(cp.toPath())).trim(),
				"org.gaul.s3proxy.Main", "--properties", props.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "s3proxy.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(s3::destroy));
		long until = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return endpoint;
			} catch (java.io.IOException notYet) {
				if (!s3.isAlive() || System.currentTimeMillis() > until) {
					throw new IllegalStateException("s3proxy did not start, see " + dir + "/s3proxy.log");
				}
				Thread.sleep(200);
			}
		}
	}
}
