/*
 * Holds the application's configuration in one class: build and platform facts, server hosts and
 * request templates, document-type id tables and runtime flags, all as static fields, plus a
 * per-instance table of working directories. Static fields initialise in textual order, so the id
 * arrays, the rank tables and the static block that fills the two id maps are ready before any
 * method runs. For an instance, the constructor seeds the root, settings, products, updates and
 * logs paths from the working directory. initPaths then derives the remaining paths from those,
 * creates the profile and user directories, and locks the settings-directory suffix. canOpenLink
 * combines the feature flag with the permissions that AppStart supplies to decide whether a
 * hyperlink may be followed.
 */
package app.settings;

import enter.AppStart;
import lookandfeel.LicenseManager;
import comparison.ReverseLinkTypes;
import base.Context;
import base.Hyperlink;
import base.IdConstants;
import base.LinkType;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

public final class AppSettings
{
  /**
   * Slot indices into the per-instance paths array that getPath and setPath take; each must stay
   * below 30, the array's length, or the access throws ArrayIndexOutOfBoundsException.
   */
  private static int pathRoot = 0;
  private static int pathPackages = 1;
  private static int pathProducts = 2;
  private static int pathDocs = 3;
  private static int pathInfoRec = 4;
  private static int pathIndex = 5;
  private static int pathToc = 6;
  private static int pathUpdates = 7;
  private static int pathLogs = 8;
  private static int pathSettings = 9;
  private static int pathAttachments = 10;
  private static int pathUpdateDocs = 11;
  private static int pathUpdateInfoRec = 12;
  private static int pathUpdateIndex = 13;
  private static int pathUpdateToc = 14;
  private static int pathInfoFilesBase = 15;
  private static int pathInfoFiles = 16;
  private static int pathReserved = 17;

  private static int pathProfileConfig = 18;
  private static int pathUserDir = 19;
  private static int pathTempDir = 20;

  private static int pathMainUpdate = 22;
  private static int pathTestUpdate = 23;

  private static int pathBackup = 24;

  private static int pathUserUpdates = 25;

  /**
   * Filled in two stages: the constructor sets root, settings, products, updates and logs, and
   * initPaths derives every other slot it writes from those, so getPath returns null for derived
   * slots until initPaths has run.
   */
  private String[] paths = new String[30];

  /**
   * Set only by the write probe in initPaths; once true it also stops initPaths from creating the
   * user updates directory.
   */
  private boolean profileDirUnwritable = false;

  /**
   * Left null until getUserProfileDir resolves it lazily or setUserProfileDir assigns it;
   * initPaths builds the profile config path from it.
   */
  private static String userProfileDir;

  private static boolean featureEnabled = true;
  private static boolean promptEnabled = true;
  private static boolean firstLaunch = true;

  private static String readyUploadFileName = "readyUpload.rdy";
  private static String lastPrinterFileName = "lastPrinterUsed.dat";
  private static String proxyFileName = "proxy.dat";

  private static String demoDllName = "demo.dll";
  private static String treeDllName = "tree.dll";

  private static String serverUpdateDir = "server_update";

  private static String freeLoginUser = "ingyen";
  private static String freeLoginPassword = "<free-login-password>";

  private static String jk1Host = "jk1.statutebase.example";
  private static int jk1Port = 80;
  private static String jk2Host = "jk2.statutebase.example";
  private static int jk2Port = 80;

  private static String jogkodexHost = "statutebase.legalpub.example";
  private static String freeHost = "ingyenes.legalpub.example";

  private static Map relatedIdsByType;
  private static Map typesByRelatedId;

  private static String serverGatewayPath = "@server/java_gw.aspx?params=";
  private static String loginParams = "cmd=login&UserName=@user&Password=@pass&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";

  private static String tokenLoginParams = "cmd=login_token&Customer=@customer&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
  private static String changePasswordParams = "cmd=change_password&username=@username&oldpassword=@oldpassword&newpassword=@newpassword";

  private static String getProfileParams = "cmd=get_profile&UserName=@user&Password=@pass&cid=@client";
  private static String saveProfileParams = "cmd=save_profile&UserName=@user&Password=@pass&command_type=@command_type&cid=@client";
  private static String syncProfileParams = "cmd=synchronize_profile&UserName=@user&Password=@pass&command_type=synchronize&cid=@client";

  private static String orgHomeUrl = "http://www.lawpress.example";
  private static String sugoUrl = "http://www.lawhelp.example/sugo/sugo.htm";
  private static String docsUrl = "http://www.lawhelp.example/docs/";
  private static String updateUrl = " http://update.statutebase.example/statutebase-online-v1/";

  private static String helpFileName = "pubgui2zupdate.htm";

  private static String loginServlet = "SRVLOGIN";
  private static String loginServletParams = loginServlet + "?servername=@localname&cid=@client&ver=@ver&clientos=@runningos";

  private static String tokenKey = "jxweb_token";
  private static String tokenKeyTest = "jxweb_token_test";

  /**
   * Each version field passes through valueOrDefault, so a value still starting with the build
   * placeholder prefix falls back to the second argument; with the present literals, major, minor
   * and build are 10, 4 and 124.
   */
  public static String versionMajor = valueOrDefault("10", "10");
  public static final String versionMinor = valueOrDefault("4", "5");
  public static final String versionBuild = valueOrDefault("124", "0");
  public static final String versionSuffix = valueOrDefault("", "");
  public static final String buildDate = valueOrDefault("2023.07.28 18:00:00", "n/a");

  public static final String osName = System.getProperty("os.name");
  public static final String osVersion = System.getProperty("os.version");
  public static final String osArch = System.getProperty("os.arch");
  public static final String javaRuntime = System.getProperty("java.runtime.name") + " (" + System.getProperty("java.version") + ")";
  /**
   * Both OS tests lowercase os.name and match on its start, so for example "Mac OS X" sets isMac
   * and "Linux" sets isLinux; any other name leaves both false.
   */
  public static final boolean isLinux = System.getProperty("os.name").toLowerCase().startsWith("linux");
  public static final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
  /**
   * A platform-dependent mask value: 4 when isMac is true, 2 on every other system.
   */
  public static final int modifierMask = isMac ? 4 : 2;
  /**
   * On macOS this takes the parent directory of java.class.path and replaces the Resources/Java
   * segment with a separator; on other systems it is empty, so defaultSettingsDir then starts with
   * a bare separator followed by Settings.
   */
  private static String appDirectory = isMac ? new File(System.getProperty("java.class.path")).getParent().replace("Resources" + File.separator + "Java", File.separator) : "";

  private static String defaultSettingsDir = AppSettings.appDirectory + File.separator + "Settings" + File.separator;

  private static String alternateDir;

  public static final Integer[] typeIdsA = { Integer.valueOf(31), Integer.valueOf(64) };

  public static final String[] categoryNames = { "K\u00e9zik\u00f6nyv komment\u00e1r", "T\u00f6rv\u00e9nyi indokol\u00e1s" };

  public static final String[] documentTypeNames = { "ir\u00e1nyelv", "k\u00f6zlem\u00e9ny", "t\u00e1j\u00e9koztat\u00f3", "utas\u00edt\u00e1s", "adatlap", "Ad\u00f3, v\u00e1m \u00e9s illet\u00e9k", "\u00fatmutat\u00f3", "AE\u00c9 Ad\u00f3z\u00f3i k\u00e9rd\u00e9sre adott v\u00e1lasz", "AE\u00c9 B\u00edr\u00f3s\u00e1gi gyakorlat", "AV\u00c9 Ad\u00f3z\u00f3i k\u00e9rd\u00e9sre adott v\u00e1lasz", "AV\u00c9 B\u00edr\u00f3s\u00e1gi gyakorlat", "sz\u00e1mviteli k\u00e9rd\u00e9s" };

  public static final Integer[] typeIdsB = { Integer.valueOf(32), Integer.valueOf(49) };
  private static Integer[] typeIdsC = { Integer.valueOf(33) };
  public static final Integer[] typeIdsD = { Integer.valueOf(5), Integer.valueOf(7), Integer.valueOf(13), Integer.valueOf(16), Integer.valueOf(43), Integer.valueOf(46), Integer.valueOf(59), Integer.valueOf(76), Integer.valueOf(77), Integer.valueOf(78), Integer.valueOf(79), Integer.valueOf(80) };
  /**
   * Every id here also has a row in rankTableC.
   */
  public static final Integer[] typeIdsE = { Integer.valueOf(254), Integer.valueOf(92), Integer.valueOf(97), Integer.valueOf(90), Integer.valueOf(94), Integer.valueOf(84), Integer.valueOf(85), Integer.valueOf(247), Integer.valueOf(102), Integer.valueOf(86), Integer.valueOf(82), Integer.valueOf(88), Integer.valueOf(248), Integer.valueOf(95), Integer.valueOf(104), Integer.valueOf(87), Integer.valueOf(91), Integer.valueOf(96), Integer.valueOf(83), Integer.valueOf(103), Integer.valueOf(89), Integer.valueOf(253), Integer.valueOf(165) };

  public static final String[] journalNames = { "Acta ELTE", "Alkotm\u00e1nyb\u00edr\u00f3s\u00e1gi Szemle", "\u00c1llam- \u00e9s Jogtudom\u00e1ny", "B\u00fcntet\u0151jogi Kodifik\u00e1ci\u00f3", "B\u00fcntet\u0151jogi Szemle", "C\u00e9gh\u00edrn\u00f6k", "Csal\u00e1di Jog", "Debreceni Jogi M\u0171hely", "Elj\u00e1r\u00e1sjogi Szemle", "Eur\u00f3pai Jog", "Gazdas\u00e1g \u00e9s Jog", "Infokommunik\u00e1ci\u00f3 \u00e9s Jog", "Iustum Aequum Salutare", "Jegyz\u0151 \u00e9s K\u00f6zigazgat\u00e1s", "Jogtudom\u00e1nyi K\u00f6zl\u00f6ny", "K\u00f6zjegyz\u0151k K\u00f6zl\u00f6nye", "K\u00f6zjogi Szemle", "K\u00fariai D\u00f6nt\u00e9sek/B\u00edr\u00f3s\u00e1gi Hat\u00e1rozatok - F\u00f3rum (KD/BH)", "Magyar Jog", "Magyar Jogi Nyelv", "Polg\u00e1ri Jogi Kodifik\u00e1ci\u00f3", "Tanulm\u00e1nyok a b\u00edr\u00f3i joggyakorlatb\u00f3l", "Munkajog" };

  public static final Integer[] typeIdsF = { Integer.valueOf(102), Integer.valueOf(201), Integer.valueOf(202), Integer.valueOf(203), Integer.valueOf(204), Integer.valueOf(205) };

  private static String before1945Label = "1945 el\u0151tt";
  /**
   * Wildcard terms matching years that begin with 18, 190 to 193 or 1940 to 1943, plus the exact
   * term 1944, so that together they cover the years listed under before1945Label.
   */
  private static String before1945Query = "18* OR 190* OR 191* OR 192* OR 193* OR 1940* OR 1941* OR 1942* OR 1943* OR 1944";

  /**
   * Holds lowercase words only, so whether an uppercase form matches depends on how callers
   * normalise the text they test.
   */
  public static final ValueSet stopWords = new ValueSet(new String[] { "a", "az", "be", "egy", "de", "el", "\u00e9s", "\u00e9v", "fel", "hogy", "is", "kell", "ki", "nem", "mint", "of", "ut\u00e1n", "vagy", "van", "yes" });

  public static final int[] lookupIds = { 63, 696, 698, 700, 703, 206 };

  public static final RankTable rankTableA = buildRankTableA();

  public static final RankTable rankTableB = buildRankTableB();

  public static final RankTable rankTableC = buildRankTableC();

  private static int excludedIdFirst = 50000;

  private static int excludedIdSecond = 50001;
  private static int specialIdA = 704018;
  private static int defaultProductId = 707682;
  private static int specialIdB = 712895;
  private static int specialIdC = 700000;
  private static int specialIdD = 718402;
  private static int specialIdE = 704019;
  private static int zeroId = 0;
  private static int specialIdF = 707645;
  private static int specialIdG = 715701;
  private static int specialIdH = 709929;
  private static int specialIdI = 79900;

  private static int legacyIdA = 622004;

  private static int legacyIdB = 622003;

  private static int idLimitHigh = 2000000;

  private static int idLimitLow = 1000000;

  private static byte defaultRowCount = 10;

  private static byte defaultColumnCount = 10;

  private static short maxCount = 300;
  /**
   * The array copies the int values at class-initialisation time, so a later setDefaultProductId
   * call changes defaultProductId but leaves element 1 of this array at 707682.
   */
  public static final int[] specialIds = { specialIdA, defaultProductId, specialIdE, zeroId, specialIdF, specialIdG, specialIdH, specialIdI, specialIdC, specialIdB, specialIdD };

  private static int rangeLow = 700;
  private static int rangeHigh = 799;

  public static final ValueSet typeGroupA = new ValueSet(new Integer[] { Integer.valueOf(28), Integer.valueOf(30), Integer.valueOf(34), Integer.valueOf(35), Integer.valueOf(36), Integer.valueOf(37), Integer.valueOf(39), Integer.valueOf(38), Integer.valueOf(40), Integer.valueOf(41), Integer.valueOf(45), Integer.valueOf(46), Integer.valueOf(50), Integer.valueOf(68), Integer.valueOf(69), Integer.valueOf(75) });

  public static final ValueSet typeGroupB = new ValueSet(new Integer[] { Integer.valueOf(42), Integer.valueOf(43), Integer.valueOf(44) });

  public static final ValueSet typeGroupC = new ValueSet(new Integer[] { Integer.valueOf(31) });

  public static final ValueSet typeGroupD = new ValueSet(new Integer[] { Integer.valueOf(32), Integer.valueOf(182) });

  public static final ValueSet typeGroupE = new ValueSet(new Integer[] { Integer.valueOf(33) });

  public static final ValueSet typeGroupF = new ValueSet(new Integer[] { Integer.valueOf(49) });

  public static final ValueSet typeGroupG = new ValueSet(new Integer[] { Integer.valueOf(52) });

  public static final ValueSet typeGroupH = new ValueSet(new Integer[] { Integer.valueOf(54) });

  public static final ValueSet typeGroupI = new ValueSet(new Integer[] { Integer.valueOf(20), Integer.valueOf(21), Integer.valueOf(22), Integer.valueOf(23), Integer.valueOf(24), Integer.valueOf(25), Integer.valueOf(26), Integer.valueOf(27), Integer.valueOf(28), Integer.valueOf(29), Integer.valueOf(30), Integer.valueOf(31), Integer.valueOf(32), Integer.valueOf(33), Integer.valueOf(37), Integer.valueOf(38), Integer.valueOf(40), Integer.valueOf(43) });

  public static final ValueSet typeGroupJ = new ValueSet(new Integer[] { Integer.valueOf(1), Integer.valueOf(16), Integer.valueOf(17), Integer.valueOf(36) });

  private static int typeZero = 0;

  private static int typeOne = 1;

  private static int typeIdA = 188;

  private static int typeIdB = 4;

  private static int typeIdC = 29;

  private static int typeIdD = 43;

  private static int typeIdE = 11;

  private static int typeIdF = 212;

  /**
   * Must stay in ascending order because containsKnownId searches it with Arrays.binarySearch;
   * with the current values the order is 1, 4, 11, 188.
   */
  private static int[] sortedKnownIds = { typeOne, typeIdB, typeIdE, typeIdA };

  public static boolean offlineMode = false;

  public static boolean proxyEnabled = false;

  public static boolean forceOffline = false;

  public static boolean flagN = false;

  private static String lastStatus = "unknown";

  private static boolean debugMode;

  private static int localPort = 80;
  private static int timeoutMillis = 40000;
  private static int maxRetries = 3;

  private static int connectTimeout = 60000;

  private static int retryDelay = 5000;

  private static int readTimeout = 3000;

  private static int socketTimeout = 60000;

  private static int pollDelay = 5000;
  private static boolean verboseLogging = true;

  private static int windowWidth = 350;

  private static int windowHeight = 5000;

  private static int sampleCount = 30;
  /**
   * Computed in long arithmetic because 30 days is 2,592,000,000 ms, which exceeds the int maximum
   * of 2,147,483,647; the week and day values would fit in an int but use the same form.
   */
  private static long thirtyDaysMillis = 30L * 24L * 60L * 60L * 1000L;

  private static long weekMillis = 7L * 24L * 60L * 60L * 1000L;

  private static long dayMillis = 24L * 60L * 60L * 1000L;

  private static int hourMillis = 60 * 60 * 1000;
  /**
   * 30 × 60 × 1000 = 1,800,000 ms, i.e. thirty minutes; the field is public and mutable, so other
   * code can change it at run time.
   */
  public static int sessionTimeoutMillis = 30 * 60 * 1000;

  /**
   * Can be replaced through setSettingsDirectory only until initPaths sets settingsDirLocked;
   * after that, the directory name that initPaths appended stays in force.
   */
  private static String settingsDirSuffix = ".legalpub";

  private static boolean settingsDirLocked = false;

  private static String noMultiCheckFlag = "nomulticheck";

  private static String noSettingsBackupFlag = "nosettingsbck";

  private static int maxAttempts = 5;

  private static boolean sendLogsEnabled = true;

  private static boolean autoUpdateEnabled = true;
  private static boolean startupCheckEnabled = true;

  private static boolean telemetrySent = false;

  /**
   * Built once during class initialisation from the version and OS fields above; reassigning the
   * public versionMajor later does not change this string, only setUserAgent does.
   */
  private static String userAgent = "Mozilla/5.0 (compatible; Jogkodex/" + versionMajor + "." + versionMinor + "." + versionBuild + "; " + osName + ")";

  private OperatingState state = OperatingState.UNKNOWN;
  private static int bufferSize = 512;
  private boolean closed = false;

  public static final Locale huLocale = new Locale("hu", "HU");
  /**
   * A Hungarian-locale Collator, so strings with accented Hungarian letters sort by that locale's
   * rules instead of by raw char codes.
   */
  public static final Collator huCollator = Collator.getInstance(huLocale);

  public static final Comparator huComparator = new HungarianComparator();

  /**
   * The prompt and feature flags are read and written under the class lock, so a change made on
   * one thread is seen by the next synchronized read on another thread.
   */
  public static synchronized boolean getPromptEnabled() {
    return promptEnabled;
  }
  public static synchronized void disablePrompt(boolean sticky) {
    promptEnabled = false;
  }
  public static synchronized boolean getFeatureEnabled() {
    return featureEnabled;
  }
  public static synchronized void setFeatureEnabled(boolean enabled) {
    featureEnabled = enabled;
  }
  public static String getUserAgent() {
    return userAgent;
  }
  public static void setUserAgent(String ua) {
    userAgent = ua;
  }
  /**
   * Delegates entirely to the LicenseManager singleton on each call; nothing is cached here.
   */
  public static boolean hasActiveLicense() {
    return LicenseManager.getInstance().isActive();
  }
  public static boolean isStartupCheckEnabled() {
    return startupCheckEnabled;
  }
  public static void disableStartupCheck(boolean v) {
    startupCheckEnabled = false;
  }
  public static boolean isAutoUpdateEnabled() {
    return autoUpdateEnabled;
  }
  public static void disableAutoUpdate(boolean v) {
    autoUpdateEnabled = false;
  }
  public static boolean isTelemetrySent() {
    return telemetrySent;
  }
  public static void markTelemetrySent(boolean sent) {
    telemetrySent = true;
  }
  public static String getLastStatus() {
    return lastStatus;
  }
  public static void setLastStatus(String status) {
    lastStatus = status;
  }
  public static boolean isDebugMode() {
    return debugMode;
  }
  public static void setDebugMode(boolean debug) {
    debugMode = debug;
  }
  public static int getLocalPort() {
    return localPort;
  }
  public static void setLocalPort(int port) {
    localPort = port;
  }
  private static int getTimeoutMillis() {
    return timeoutMillis;
  }
  public static void setTimeoutMillis(int millis) {
    timeoutMillis = millis;
  }
  /** The service's addresses and documents that the links window lists. */
  public static String getJk1Host() {
    return jk1Host;
  }

  public static int getJk1Port() {
    return jk1Port;
  }

  public static String getJk2Host() {
    return jk2Host;
  }

  public static String getLoginParams() {
    return loginParams;
  }

  public static int getSpecialIdD() {
    return specialIdD;
  }

  public static int getSpecialIdE() {
    return specialIdE;
  }

  public static int getSpecialIdF() {
    return specialIdF;
  }

  public static int getZeroId() {
    return zeroId;
  }

  public static String getUpdateUrl() {
    return updateUrl;
  }

  public static String getDocsUrl() {
    return docsUrl;
  }

  public static String getHelpFileName() {
    return helpFileName;
  }

  public static int getDefaultProductId() {
    return defaultProductId;
  }
  public static void setDefaultProductId(int productId) {
    defaultProductId = productId;
  }

  /**
   * On macOS every base path hangs off the current working directory with capitalised folder
   * names; elsewhere the settings path equals the root, and products and logs sit in sibling
   * directories reached through "..".
   */
  public AppSettings() {
    if (isMac) {
      this.paths[pathRoot] = (new File("")).getAbsolutePath() + File.separator;
      this.paths[pathSettings] = this.paths[pathRoot] + "Settings" + File.separator;
      this.paths[pathProducts] = this.paths[pathRoot] + "Products" + File.separator;
      this.paths[pathUpdates] = this.paths[pathProducts] + "Updates" + File.separator;
      this.paths[pathLogs] = this.paths[pathRoot] + "Logs" + File.separator;
    } else {
      // Ensures the root ends with exactly one separator; getAbsolutePath normally has none at the
      // end, except for a filesystem root such as "/".
      File file = new File("");
      this.paths[pathRoot] = file.getAbsolutePath() + (file
        .getAbsolutePath().endsWith(File.separator) ? "" : File.separator);
      this.paths[pathSettings] = this.paths[pathRoot];
      this.paths[pathProducts] = this.paths[pathRoot] + File.separator + ".." + File.separator + "products" + File.separator;
      this.paths[pathUpdates] = this.paths[pathProducts] + "updates" + File.separator;
      this.paths[pathLogs] = this.paths[pathRoot] + ".." + File.separator + "logs" + File.separator;
    }
  }
  /**
   * No bounds or null checks: an index outside 0–29 throws, and a slot that neither the
   * constructor nor initPaths has filled returns null.
   */
  public final String getPath(int index) {
    return this.paths[index];
  }
  public final void setPath(int index, String value) {
    this.paths[index] = value;
  }
  /**
   * Must run after the constructor or after setPath has filled root, products and updates, because
   * every other path is built from those three. Any exception, including a NullPointerException
   * from an unset base slot, is caught and returns false, leaving the slots already written in
   * place.
   */
  public final boolean initPaths() {
    try {
      // The root, products and updates paths are normalised to a trailing separator first, because
      // the docs, index, toc and backup paths below are appended to them directly.
      this.paths[pathRoot] = this.paths[pathRoot] + (this.paths[pathRoot].endsWith(File.separator) ? "" : File.separator);

      this.paths[pathProducts] = this.paths[pathProducts] + (this.paths[pathProducts].endsWith(File.separator) ? "" : File.separator);

      this.paths[pathUpdates] = this.paths[pathUpdates] + (this.paths[pathUpdates].endsWith(File.separator) ? "" : File.separator);

      // The main and test update paths both sit under a "put" folder inside the updates path.
      this.paths[pathMainUpdate] = this.paths[pathUpdates] + File.separator + "put" + File.separator + "mainupdate" + File.separator;

      this.paths[pathTestUpdate] = this.paths[pathUpdates] + File.separator + "put" + File.separator + "test" + File.separator;

      this.paths[pathPackages] = this.paths[pathRoot] + File.separator + ".." + File.separator + "packages" + File.separator;

      // On macOS the packages path is overwritten with the Resources/Java folder under root,
      // replacing the "../packages" value set on the line above.
      if (isMac) {
        this.paths[pathPackages] = this.paths[pathRoot] + "Resources" + File.separator + "Java" + File.separator;
      }

      this.paths[pathDocs] = this.paths[pathProducts] + "docs" + File.separator;
      this.paths[pathInfoRec] = this.paths[pathProducts] + "info_rec" + File.separator;
      this.paths[pathIndex] = this.paths[pathProducts] + "index" + File.separator;
      this.paths[pathToc] = this.paths[pathProducts] + "toc" + File.separator;
      this.paths[pathAttachments] = this.paths[pathProducts] + "attachments" + File.separator;
      this.paths[pathUpdateDocs] = this.paths[pathUpdates] + "docs" + File.separator;
      this.paths[pathUpdateIndex] = this.paths[pathUpdates] + "index" + File.separator;
      this.paths[pathUpdateInfoRec] = this.paths[pathUpdates] + "info_rec" + File.separator;
      this.paths[pathUpdateToc] = this.paths[pathUpdates] + "toc" + File.separator;
      this.paths[pathBackup] = this.paths[pathUpdates] + "backup" + File.separator;
      this.paths[pathInfoFiles] = this.paths[pathInfoFilesBase] + "infofiles" + File.separator;

      // The profile config directory is built from the user profile directory, forcing a trailing
      // separator and then appending the settings-directory suffix; calling getUserProfileDir here
      // may resolve user.home or exit the process if no writable profile directory can be found.
      this.paths[pathProfileConfig] = getUserProfileDir() + ((
        getUserProfileDir().endsWith(File.separator) ? "" : File.separator));
      this.paths[pathProfileConfig] = this.paths[pathProfileConfig] + settingsDirSuffix + File.separator;
      // mkdirs runs when the path is absent or exists as a plain file; for an existing plain file,
      // mkdirs creates nothing.
      File file = new File(this.paths[pathProfileConfig]); if ((
        !file.isDirectory() && !file.exists()) || (
        file.exists() && !file.isDirectory())) {
        file.mkdirs();
      }
      // Set as soon as the profile config path is fixed, so a later setSettingsDirectory call
      // throws even if a subsequent step of initPaths fails.
      settingsDirLocked = true;
      this.paths[pathUserDir] = this.paths[pathProfileConfig] + "user" + File.separator;
      file = new File(this.paths[pathUserDir]); if ((
        !file.isDirectory() && !file.exists()) || (
        file.exists() && !file.isDirectory())) {
        file.mkdirs();
      }

      // Write probe: each run either creates write.try when it is missing or deletes it when it
      // exists, so consecutive runs alternate between creating and deleting the file.
      File probeFile = new File(this.paths[pathUserDir] + "write.try");
      if (!probeFile.exists()) {
        try {
          probeFile.createNewFile();
        } catch (IOException e) {
          // The unwritable flag is set only when the IOException text contains "Access is denied"
          // after its first character; any other IOException leaves the flag false.
          if (e.toString().indexOf("Access is denied") > 0) {
            this.profileDirUnwritable = true;
          }
        }
      } else if (!probeFile.delete()) {
        this.profileDirUnwritable = true;
      }
      this.paths[pathUserUpdates] = this.paths[pathUserDir] + File.separator + "updates" + File.separator;
      File userUpdatesDir = new File(this.paths[pathUserUpdates]);
      // Only a writable profile directory gets its updates subfolder created here.
      if (!this.profileDirUnwritable && !userUpdatesDir.exists()) {
        userUpdatesDir.mkdirs();
      }
      // The temp path comes from java.io.tmpdir, with a trailing separator added when that
      // property does not already end with one.
      this.paths[pathTempDir] = System.getProperty("java.io.tmpdir") + (System.getProperty("java.io.tmpdir")
        .endsWith(File.separator) ? "" : File.separator);
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }
  public final boolean isProfileDirUnwritable() {
    return this.profileDirUnwritable;
  }
  /**
   * Everything is allowed while the feature flag is on, and a null link is allowed. For types in
   * ReverseLinkTypes.linkTypes only a positive document id is checked against permissions; ids of zero
   * or less pass. Types the switch does not handle also pass.
   */
  public static boolean canOpenLink(Hyperlink iLink) {
    if (getFeatureEnabled()) return true;
    if (iLink != null) {
      LinkType type = iLink.getType();
      if (ReverseLinkTypes.linkTypes.containsKey(type)) {
        int documentId = iLink.getDocumentId();
        if (documentId > 0) {
          return AppStart.getInstance().getPermissions().isDocumentAllowed(Integer.valueOf(documentId));
        }
        return true;
      }
      // For a NORMAL or GLASSNORMAL link, document ids 50000 and 50001 are refused outright and
      // any other id goes to the permission check; EXTERNAL_HTML links are always refused while
      // the feature flag is off.
      switch (type) {
        case EGYSEGES_SZERK_DOC_LINK:
        case INDOKOLAS_LINK:
          return AppStart.getInstance().getPermissions().isDocumentAllowed(Integer.valueOf(iLink.getDocumentId()));
        case GLASSNORMAL_LINK:
        case NORMAL_LINK:
          if (iLink.getDocumentId() != 50000 && iLink
            .getDocumentId() != 50001) {
            return AppStart.getInstance().getPermissions().isDocumentAllowed(Integer.valueOf(iLink.getDocumentId()));
          }
          return false;

        case EXTERNAL_HTML:
          return false;
      }
    }
    return true;
  }

  /**
   * Example: calling this with a new suffix before initPaths makes the profile config path end in
   * that suffix; calling it afterwards throws a RuntimeException that names the rejected suffix.
   */
  public static void setSettingsDirectory(String suffix) {
    if (settingsDirLocked) {
      throw new RuntimeException("Settings dir cannot be set to '" + suffix + "', because already inited!");
    }
    settingsDirSuffix = suffix;
  }
  /**
   * Matches the current defaultProductId (707682 unless setDefaultProductId changed it) and the
   * four fixed ids 700000, 712895, 707645 and 715701. The two group tests compare against
   * literals, so they do not follow the private special-id fields.
   */
  public static boolean isDefaultOrSpecial(int productId) {
    return (productId == defaultProductId || isProductGroupB(productId) || isProductGroupA(productId));
  }
  public static boolean isProductGroupA(int productId) {
    return (productId == 700000 || productId == 712895);
  }
  public static boolean isProductGroupB(int productId) {
    return (productId == 707645 || productId == 715701);
  }
  /**
   * Reads the product id from the context and applies isDefaultOrSpecial; a null context or
   * product leads to a NullPointerException.
   */
  public static boolean canAccessProduct(Context iContext) {
    int productId = iContext.getProduct().getId();
    return isDefaultOrSpecial(productId);
  }

  /**
   * Produces major.minor.build followed by the build date in parentheses, then the suffix; with
   * the current values it begins "10.4.124 (" and the suffix is empty.
   */
  public static String getVersionString() {
    return String.valueOf(versionMajor) + "." + versionMinor + "." + versionBuild + " (" + buildDate + ")" + versionSuffix;
  }
  public static boolean isFirstLaunch() {
    return firstLaunch;
  }
  public static void clearFirstLaunch(boolean iVal) {
    firstLaunch = false;
  }
  // Falls back to the default when the value is still an unreplaced build placeholder.
  private static String valueOrDefault(String value, String defaultValue) {
    if (value.startsWith("_%")) return defaultValue;
    return value;
  }
  /**
   * Example: 11 is found at index 2 and returns true; 5 is absent, so binarySearch returns a
   * negative insertion point and the method returns false.
   */
  public static boolean containsKnownId(int value) {
    if (Arrays.binarySearch(sortedKnownIds, value) >= 0) return true;
    return false;
  }
  /**
   * Accepts the directory only if isWritableDirectory confirms it; otherwise it shows a modal
   * error dialog (message type 0, JOptionPane.ERROR_MESSAGE) and terminates the JVM with status 1.
   */
  public static void setUserProfileDir(String dir) {
    userProfileDir = dir;
    System.out.println("User profile directory: " + userProfileDir);
    if (!isWritableDirectory(userProfileDir)) {
      JOptionPane.showMessageDialog(null, "A felhaszn\u00e1l\u00f3i profil k\u00f6nyvt\u00e1ra nem \u00edrhat\u00f3: " + userProfileDir, "Hiba", 0);
      System.exit(1);
    }
  }
  /**
   * Resolves the directory once and caches it. It starts from user.home and falls back to
   * USERPROFILE only on Windows when user.home fails the write test. On other systems, or when
   * USERPROFILE is unset, an unwritable user.home is kept as it is.
   */
  public static String getUserProfileDir() {
    if (userProfileDir == null) {
      userProfileDir = System.getProperty("user.home");
      String envProfileDir;
      // On Windows fall back to USERPROFILE when user.home is not writable
      if (!isWritableDirectory(userProfileDir) && System.getProperty("os.name", "").contains("Win")
          && (envProfileDir = System.getenv().get("USERPROFILE")) != null) {
        // When USERPROFILE is not writable either, the dialog shows both candidate paths before
        // the process exits with status 1.
        if (isWritableDirectory(envProfileDir)) {
          userProfileDir = envProfileDir;
        } else {
          JOptionPane.showMessageDialog(null, "A felhaszn\u00e1l\u00f3i profil k\u00f6nyvt\u00e1ra nem \u00edrhat\u00f3: " + userProfileDir + "\n" + " jvm=" + System.getProperty("user.home") + " env=" + System.getenv().get("USERPROFILE"), "Hiba", 0);
          System.exit(1);
        }
      }
      System.out.println("User profile directory: " + userProfileDir);
    }
    return userProfileDir;
  }
  /**
   * True only for an existing, writable directory in which creating a probe file does not throw. A
   * newly created probe file is deleted again, and an existing one counts as success without being
   * removed.
   */
  private static boolean isWritableDirectory(String dir) {
    File file = new File(dir);
    if (file.exists() && file.isDirectory() && file.canWrite()) {
      File testFile = new File(file, "profiletest");
      try {
        // createNewFile returns false when profiletest already exists; that case still reaches the
        // return of true below.
        if (testFile.createNewFile()) {
          testFile.delete();
        }
        return true;
      } catch (IOException e) {
        ResourceUtil.logException(e);
        return false;
      }
    }
    return false;
  }
  public static boolean isSendLogsEnabled() {
    return sendLogsEnabled;
  }
  public static void disableSendLogs() {
    sendLogsEnabled = false;
  }
  /**
   * Rows are added in listing order and their ranks never decrease down the list (205 up to 1145);
   * a type may appear in several rows with different id lists, for example type 13 with
   * 696/698/700/63 ranked 1135 and with 51/63 ranked 1137.
   */
  private static RankTable buildRankTableA() {
    RankTable table = new RankTable();
    table.add(38, 205);
    table.add(28, 210);
    // Type 29 has two rows: the id list 210–213 maps to rank 212 with STRICT, and id 856 maps to
    // 214 with NORMAL.
    table.add(29, new int[] { 210, 211, 212, 213 }, 212, RankTable.STRICT);
    table.add(29, new int[] { 856 }, 214, RankTable.NORMAL);
    table.add(176, 216);
    table.add(175, 217);
    table.add(36, 220, RankTable.LOOSE);
    table.add(75, 225, RankTable.STRICT);
    table.add(40, 300, RankTable.NORMAL);
    table.add(41, 300, RankTable.NORMAL);
    table.add(46, 305, RankTable.NORMAL);
    table.add(50, 310, RankTable.NORMAL);
    table.add(35, 601, RankTable.NORMAL);
    table.add(39, 601, RankTable.NORMAL);
    table.add(3, 630, RankTable.NORMAL);
    table.add(37, 640, RankTable.NORMAL);
    table.add(69, 640, RankTable.NORMAL);
    table.add(93, 650, RankTable.NORMAL);
    table.add(34, 701, RankTable.NORMAL);
    table.add(45, 701, RankTable.NORMAL);
    table.add(252, 701, RankTable.NORMAL);
    table.add(164, 701, RankTable.NORMAL);
    table.add(68, 1010, RankTable.NORMAL);
    table.add(17, 1010, RankTable.NORMAL);
    table.add(90, 1010, RankTable.NORMAL);
    table.add(161, 1107, RankTable.NORMAL);
    table.add(77, 1109, RankTable.NORMAL);
    table.add(79, 1109, RankTable.NORMAL);
    table.add(80, 1110, RankTable.NORMAL);
    table.add(76, 1115, RankTable.NORMAL);
    table.add(78, 1115, RankTable.NORMAL);
    table.add(59, 1120, RankTable.NORMAL);
    table.add(5, 1125, RankTable.NORMAL);
    table.add(7, 1130, RankTable.NORMAL);
    table.add(13, new int[] { 696, 698, 700, 63 }, 1135, RankTable.NORMAL);
    table.add(13, new int[] { 51, 63 }, 1137, RankTable.NORMAL);
    table.add(16, 1140, RankTable.NORMAL);
    table.add(43, 1145, RankTable.NORMAL);
    return table;
  }
  /**
   * Ranks run from 1 to 41 in listing order. Some rows take an array of first keys instead of a
   * single one, and several id lists come from IdConstants route arrays converted with
   * ResourceUtil.toIntArray.
   */
  private static RankTable buildRankTableB() {
    RankTable table = new RankTable();
    table.add(14, new int[] { 1 }, 1);
    table.add(15, new int[] { 5 }, 2);
    table.add(10, new int[] { 4 }, 3);
    table.add(10, new int[] { 6 }, 4);
    table.add(10, new int[] { 70 }, 5);
    table.add(10, new int[] { 38, 742, 733, 787 }, 6);
    // The same ROUTE_7_IDS list is used again for type 16 at rank 29, so the first key is what
    // tells the two rows apart.
    table.add(10, ResourceUtil.toIntArray(IdConstants.ROUTE_7_IDS), 7, RankTable.LOOSE);
    table.add(10, new int[] { 70 }, 8);
    table.add(10, new int[] { 127 }, 9);
    table.add(11, new int[] { 70 }, 10);
    table.add(new int[] { 3, 17, 105, 106, 162 }, new int[] { 57, 58, 694 }, 11, RankTable.LOOSE);
    table.add(163, 12);
    table.add(3, new int[] { 1 }, 13);
    table.add(3, new int[] { 4 }, 14);
    table.add(3, ResourceUtil.toIntArray(IdConstants.ROUTE_15_IDS), 15, RankTable.LOOSE);
    table.add(3, new int[] { 38, 742 }, 16);
    table.add(3, new int[] { 3 }, 17);
    table.add(3, new int[] { 6 }, 18);
    table.add(new int[] { 1, 2, 3, 7, 13, 16 }, new int[] { 87, 413, 729, 727 }, 19);
    table.add(3, new int[] { 127 }, 20);
    table.add(5, new int[] { 127 }, 21);
    table.add(5, ResourceUtil.toIntArray(IdConstants.ROUTE_22_IDS), 22, RankTable.LOOSE);
    table.add(7, ResourceUtil.toIntArray(IdConstants.ROUTE_23_IDS), 23, RankTable.LOOSE);
    table.add(7, ResourceUtil.toIntArray(IdConstants.ROUTE_24_IDS), 24, RankTable.LOOSE);
    table.add(13, ResourceUtil.toIntArray(IdConstants.ROUTE_25_IDS), 25, RankTable.LOOSE);
    table.add(13, ResourceUtil.toIntArray(IdConstants.ROUTE_26_IDS), 26, RankTable.LOOSE);
    table.add(16, new int[] { 38 }, 27);
    table.add(16, new int[] { 693, 742, 792, 39, 733 }, 28);
    table.add(16, ResourceUtil.toIntArray(IdConstants.ROUTE_7_IDS), 29, RankTable.LOOSE);
    table.add(new int[] { 16, 42, 56 }, new int[] { 118 }, 30);
    table.add(16, new int[] { 58, 62, 67, 70, 84, 111, 176, 232, 606, 642, 643, 699, 704, 705, 706 }, 31, RankTable.LOOSE);
    table.add(new int[] { 42, 3, 7, 12, 13, 16 }, new int[] { 78, 705, 757, 758, 759, 760 }, 32, RankTable.LOOSE);
    table.add(22, 33);
    table.add(3, ResourceUtil.toIntArray(IdConstants.ROUTE_34_IDS), 34, RankTable.LOOSE);
    table.add(new int[] { 6, 13, 16, 42 }, new int[] { 674 }, 35);
    table.add(70, new int[] { 9, 690 }, 36);
    table.add(42, new int[] { 8, 194, 80, 467, 172 }, 37);
    table.add(59, ResourceUtil.toIntArray(IdConstants.ROUTE_38_IDS), 38, RankTable.LOOSE);
    table.add(44, new int[] { 9, 573, 453, 180, 181, 230, 145 }, 39, RankTable.LOOSE);
    table.add(110, 40);
    table.add(new int[] { 3, 12, 107 }, new int[] { 167 }, 41);
    return table;
  }
  /**
   * Ranks run from 1 to 34 in listing order; every id in typeIdsE appears here, so any change to
   * that array needs a matching row here.
   */
  private static RankTable buildRankTableC() {
    RankTable table = new RankTable();
    table.add(104, 1);
    table.add(83, 2);
    table.add(97, 3);
    table.add(178, 4);
    table.add(85, 5);
    table.add(82, 6);
    table.add(165, 7);
    table.add(173, 8);
    table.add(172, 9);
    table.add(95, 10);
    table.add(91, 11);
    table.add(92, 12);
    table.add(96, 13);
    table.add(84, 14);
    table.add(87, 15);
    table.add(88, 16);
    table.add(181, 17);
    table.add(86, 18);
    table.add(168, 19);
    table.add(103, 20);
    table.add(167, 21);
    table.add(89, 22);
    table.add(90, 23);
    table.add(94, 24);
    table.add(102, 25);
    table.add(253, 26);
    table.add(179, 27);
    table.add(254, 28);
    table.add(247, 29);
    table.add(180, 30);
    table.add(248, 31);
    table.add(177, 32);
    table.add(183, 33);
    table.add(65, 34);
    return table;
  }

  static {
    // Both maps hold comma-separated id lists as strings, so readers must split the value
    // themselves. The keys of relatedIdsByType are the twelve ids in typeIdsD, and the keys of
    // typesByRelatedId are the lookupIds values except 206.
    relatedIdsByType = new HashMap<>();
    typesByRelatedId = new HashMap<>();

    relatedIdsByType.put(Integer.valueOf(5), "63,698,700");
    relatedIdsByType.put(Integer.valueOf(7), "63,698,700");
    relatedIdsByType.put(Integer.valueOf(13), "51,63,696,698,700");
    relatedIdsByType.put(Integer.valueOf(16), "63,698");
    relatedIdsByType.put(Integer.valueOf(43), "63,698");
    relatedIdsByType.put(Integer.valueOf(46), "51,63");
    relatedIdsByType.put(Integer.valueOf(59), "63,698");
    relatedIdsByType.put(Integer.valueOf(76), "63,698");
    relatedIdsByType.put(Integer.valueOf(77), "696,700");
    relatedIdsByType.put(Integer.valueOf(78), "63,698");
    relatedIdsByType.put(Integer.valueOf(79), "696,700");
    relatedIdsByType.put(Integer.valueOf(80), "703");

    // A missing key gives null from get, so a caller that splits the value has to handle ids that
    // are not keys here, such as 206.
    typesByRelatedId.put(Integer.valueOf(63), "5,7,13,16,43,46,76,78");
    typesByRelatedId.put(Integer.valueOf(696), "13,77,79");
    typesByRelatedId.put(Integer.valueOf(698), "5,7,13,16,43,76,78");
    typesByRelatedId.put(Integer.valueOf(700), "5,7,13,77,79");
    typesByRelatedId.put(Integer.valueOf(703), "80");
  }

  /** The document source that an editing session holds (-1: none); its documents take no other input meanwhile. */
  private static volatile int lockedSourceId = -1;

  /**
   * The field is volatile, so a value set on one thread is visible to readers on other threads
   * without locking; this getter and the setter do no check or compare-and-set of their own.
   */
  public static int getLockedSourceId() {
    return lockedSourceId;
  }

  public static void setLockedSourceId(int id) {
    lockedSourceId = id;
  }
}
