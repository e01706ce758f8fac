/*
 * Holds the constants the player shares: operating-system flags, file locations, numeric slot
 * indexes, and the key and type strings that make up PDUs. The OS flags and paths are set once,
 * from JVM system properties, when the class is initialised. The separator and key strings here
 * are exactly what Tools searches for. Because Tools takes the first occurrence of a key, a short
 * key that is also part of a longer one can match inside the longer one.
 */
package fr.pelsator.nds.player.common;

import java.io.File;

public final class global {

    // OS constants
    public static final String OS_NAME = System.getProperty("os.name");

    /**
     * Linux and Mac OS X need an exact os.name match, while the Mac and Windows flags only need
     * the name to contain the word. So any os.name containing Mac sets is_OS_MAC, even when
     * is_OS_MAC_OSX is false.
     */
    public static final boolean is_OS_LINUX = "Linux".equals(global.OS_NAME);
    public static final boolean is_OS_MAC = global.OS_NAME.contains("Mac");
    public static final boolean is_OS_MAC_OSX = "Mac OS X".equals(global.OS_NAME);
    public static final boolean is_OS_WINDOWS = global.OS_NAME.contains("Windows");

    public static final String OS_VERSION = System.getProperty("os.version");

    // NHD Constants
    public static String path = System.getProperty("user.dir") + File.separator;
    /**
     * path is the startup working directory plus a trailing separator, and confPath adds a second
     * separator, so /opt/app/ becomes /opt/app//. These fields are not final and are set when the
     * class initialises, so assigning path later does not change confPath, imagePath, soundPath or
     * resourcesPath.
     */
    public static String confPath = global.path + File.separator;
    public static String imagePath = global.path + "images" + File.separator;
    public static String soundPath = global.path + "sounds" + File.separator;
    public static String resourcesPath = global.path + "resources" + File.separator;

    /**
     * This value is negative, so it differs from every zero-based index constant in this class.
     */
    public static final int ERROR = -1;

    public static final int TABIDRECT = 0;
    public static final int TABIDINFOS = 1;
    public static final int TABIDDETAILS = 2;
    public static final int TABIDSEPARATOR = 3;
    public static final int TABIDALLDETAILS = 4;
    public static final int TABIDGRAPHS = 5;
    public static final int TABIDLINKS = 6;

    /**
     * The numbering jumps from 8 to 10, so no constant in this group takes the value 9.
     */
    public static final int VARIDNBRECT = 0;
    public static final int VARIDNBINFOS = 1;
    public static final int VARIDNBDETAILS = 2;
    public static final int VARIDNBSEPARATOR = 3;
    public static final int VARIDRECTINTERVAL = 4;
    public static final int VARIDINFOSINTERVAL = 5;
    public static final int VARIDDETAILSINTERVAL = 6;
    public static final int VARIDSCREENHEIGHT = 7;
    public static final int VARIDSCREENWIDTH = 8;
    public static final int VARIDNBGRAPHS = 10;
    public static final int VARIDGRAPHSINTERVAL = 11;
    public static final int VARIDBGCOLOR = 12;
    public static final int VARIDBLINKCOLOR = 13;

    /**
     * Attribute slot indexes from 0 to 28. Many of them have a LABEL key string with the same text
     * further down, such as FONT and LABELFONT.
     */
    public static final int FONT = 0;
    public static final int DEFIL = 1;
    public static final int STYLE = 2;
    public static final int FOREGROUND1 = 3;
    public static final int FOREGROUND2 = 4;
    public static final int ICON = 5;
    public static final int OPAQUE = 6;
    public static final int TEXT = 7;
    public static final int BACKGROUND1 = 8;
    public static final int BACKGROUND2 = 9;
    public static final int BORDER1 = 10;
    public static final int BORDER2 = 11;
    public static final int X = 12;
    public static final int Y = 13;
    public static final int WIDTH = 14;
    public static final int HEIGHT = 15;
    public static final int CORIENTATION = 16;
    public static final int DISABLEDICON = 17;
    public static final int HALIGNEMENT = 18;
    public static final int HTEXTPOSITION = 19;
    public static final int ICONTEXTGAP = 20;
    public static final int NAME = 21;
    public static final int TOOLTIPTEXT = 22;
    public static final int VALIGNEMENT = 23;
    public static final int VTEXTPOSITION = 24;
    public static final int RECTID = 25;
    public static final int DATA = 26;
    public static final int GRAPHTYPE = 27;
    public static final int NBCOLLABEL = 28;

    // Event type
    // cmd to the server
    // ---------------------
    public static final String PDUSEPARATOR = "\";\"";
    /**
     * PDUSEPARATOR, the three characters quote, semicolon, quote, ends each KEY=VALUE block;
     * Tools.getPDUHash splits on the same literal text.
     */
    public static final String PDUSTART = "SOT"; // start of transmission
    public static final String PDUENDOFTRANSMISSION = "EOT"; // end of transmission
    public static final String PDUENDOFALLTRANSMISSION = "EOAT"; // end of all transmissions

    public static final String PDUCONFID = "CONFID";
    public static final String PDUTYPE = "TYPE";
    public static final String PDUTYPEIDENT = "IDENT";
    public static final String PDUTYPEAUTH = "AUTH";
    // type
    public static final String PDUTYPERECT = "RECT";
    public static final String PDUTYPEOSMAPRECT = "osMapRect";
    public static final String PDUTYPEOSMAP = "osMap";
    public static final String PDUTYPEDETAILS = "DETAILS";
    public static final String PDUTYPEDETAILSPOSITION = "DETAILSPOSITION";
    public static final String PDUTYPEINFOS = "INFOS";
    public static final String PDUTYPEINIT = "INIT";
    public static final String PDUTYPESEPARATOR = "SEPARATOR";
    public static final String PDUTYPEMSG = "MSG";
    /**
     * PDUTYPESCREENCTL has the same text as CMDTYPESCREENCTL, so the string alone does not tell
     * which constant produced it.
     */
    public static final String PDUTYPESCREENCTL = "SCREENCTL";
    public static final String PDUTYPECMD = "CMD";
    public static final String PDUTYPEGRAPH = "GRAPH";
    public static final String PDUTYPELINK = "LINK";
    public static final String PDUTYPEACK = "ACK";
    public static final String PDUTYPEWIDGET = "WIDGET";
    public static final String PDUTYPENLA = "NLA";
    public static final String PDUTYPESERIALADAPTER = "SERIALADAPTER";
    public static final String PDUTYPESYSTEMINFO = "SYSTEMINFO";
    public static final String PDUTYPESWITCHCONFIG = "SWITCHCONFIG";
    public static final String PDUTYPECLEANCONFIG = "CLEANCONFIG";
    public static final String PDUTYPEVALIDCONFIG = "VALIDCONFIG";
    public static final String SWITCHCONFIGDISPLAY = "DISPLAY";

    // ---------------------
    // TYPE GRAPH :
    // COURBE
    public static final String GRAPHSEPARATOR2 = "','";
    /**
     * GRAPHSEPARATOR2, a comma between single quotes, is located with lastIndexOf in
     * Tools.get_dataset. GRAPHSEPARATOR, a comma between double quotes, ends each value read by
     * the get_Graph* getters.
     */
    public static final String GRAPHSEPARATOR = "\",\"";
    public static final String GRAPHDATEVALSEPARATOR = "=";
    /**
     * The Java literal holds a single backslash character.
     */
    public static final String GRAPHDATASETSEPARATOR = "\\";
    /**
     * Unlike the PDU keys, these graph keys include the trailing '=', so a Tools lookup with them
     * starts right at the value.
     */
    public static final String GRAPHDATASETNAME = "DATASETNAME=";
    public static final String GRAPHDATASETID = "DATASETID=";
    public static final String GRAPHDATASET = "DATASET=";
    public static final String GRAPHWARN = "WARN=";
    public static final String GRAPHCRIT = "CRIT=";
    public static final String GRAPHMIN = "MIN=";
    public static final String GRAPHMAX = "MAX=";
    public static final String GRAPHUNITS = "UNITS=";

    /**
     * SCREENCMDTYPE and CMDTYPE share the text CMDTYPE, and SCREENCMDDEVICE shares DEVICE with
     * SA_DEVICE.
     */
    public static final String SCREENCMDTYPE = "CMDTYPE";
    public static final String SCREENCMDDEVICE = "DEVICE";
    public static final String SCREENCMDSERIALSTRING = "SERIALSTRING";
    public static final String SCREENCMDRETURNSTRING = "RETURNSTRING";
    public static final String SCREENCMDSTOPSTRING = "STOPSTRING";
    public static final String CMDTYPE = "CMDTYPE";
    public static final String CMDTYPERESTART = "RESTART";
    public static final String CMDTYPESCREENCTL = "SCREENCTL";
    public static final String CMDTYPESCREENSHOOT = "SCRSHOOT";
    public static final String COMMAND = "COMMAND";

    // data in INIT
    public static final String INITNBRECT = "NBRECT";
    /**
     * These keys have no trailing '=', so getPDUHash map keys look exactly like them.
     * Tools.get_IntProperty given a bare key would start its value at the '=', for example =5, and
     * return 0.
     */
    public static final String INITNBDETAILS = "NBDETAILS";
    public static final String INITNBINFOS = "NBINFOS";
    public static final String INITNBSEPARATOR = "NBSEPARATOR";
    public static final String INITNBGRAPHS = "NBGRAPHS";
    public static final String INITNBLINKS = "NBLINKS";
    public static final String INITNBWIDGETS = "NBWIDGETS";
    public static final String INITNBNLA = "NBNLA";

    // Variables de configuration PDU/TCP ---> clients
    public static final String INITRECTINTERVAL = "RECTINTERVAL";
    public static final String INITINFOSINTERVAL = "INFOSINTERVAL";
    public static final String INITDETAILSINTERVAL = "DETAILSINTERVAL";
    public static final String INITGRAPHSINTERVAL = "GRAPHSINTERVAL";
    public static final String INITBGCOLOR = "BGCOLOR";
    public static final String INITBLINKCOLOR = "BLINKCOLOR";

    /**
     * AUTHSCREENHEIGHT is a prefix of AUTHSCREENHEIGHT2, the width keys work the same way, and
     * MACADDRESS is contained in ALLMACADDRESS. A first-match search for the shorter key can
     * therefore land on the longer one, depending on which block comes first in the PDU.
     */
    public static final String AUTHSCREENHEIGHT = "SCREENHEIGHT";
    public static final String AUTHSCREENWIDTH = "SCREENWIDTH";
    public static final String AUTHSCREENHEIGHT2 = "SCREENHEIGHT2";
    public static final String AUTHSCREENWIDTH2 = "SCREENWIDTH2";
    public static final String AUTHMACADDRESS = "MACADDRESS";
    public static final String AUTHALLMACADDRESS = "ALLMACADDRESS";
    public static final String AUTHIPADDRESS = "IPADDRESS";
    public static final String AUTHHOSTNAME = "HOSTNAME";
    public static final String AUTHMODEL = "MODEL";
    public static final int NDS_NHDSv2 = 2;

    // MESSAGE
    public static final String MESSAGETEXT = "MESSAGE";
    public static final String MESSAGETITLE = "TITLE";
    public static final String MESSAGETYPE = "MESSAGETYPE";               // Message type possible values
    // ERROR, WARNING, INFO, YESNO, ANSWER
    public static final String MESSAGETYPEERROR = "ERROR";
    public static final String MESSAGETYPEWARNING = "WARNING";
    public static final String MESSAGETYPEINFO = "INFO";
    public static final String MESSAGETYPEYESNO = "YESNO";
    public static final String MESSAGETYPEANSWER = "ANSWER";


    public static final String MESSAGEDURATION = "DURATION";
    public static final String MESSAGEBLOCKING = "BLOCKING";

    public static final int LABELIDPAGELABEL = 0;

    //WIDGET
    public static final String WIDGETID = "WIDGETID";
    /**
     * WIDGETTYPE contains TYPE, and keys ending in ID contain ID, so a first-occurrence search for
     * TYPE or ID can land inside these longer keys.
     */
    public static final String WIDGETTYPE = "WIDGETTYPE";
    public static final String WIDGETDESCRIPTION = "WIDGETDESCRIPTION";
    public static final String WIDGETADDRESS = "WIDGETADDRESS";
    public static final String WIDGETUSERNAME = "WIDGETUSERNAME";
    public static final String WIDGETPASSWORD = "WIDGETPASSWORD";

    // Serial Adapter variable ----------------
    public static final String SA_DEVICE = "DEVICE";
    public static final String SA_BITS = "BITS";
    public static final String SA_RATE = "RATE";
    public static final String SA_STOP = "STOP";
    public static final String SA_PARITY = "PARITY";


    //------------------------- Objet -------------------------------
    public static final String LABELID = "ID";
    /**
     * LABELID is the key ID, which also appears inside RECTID, PARENTID, WIDGETID and CONFID. X
     * and Y likewise appear inside X2, X3, Y2, Y3, TEXT, MAX= and LAYER, so Tools lookups by first
     * occurrence depend on the order of the blocks.
     */
    public static final String LABELFONT = "FONT";
    public static final String LABELDEFIL = "DEFIL";
    public static final String LABELFOREGROUND1 = "FOREGROUND1";
    public static final String LABELFOREGROUND2 = "FOREGROUND2";
    public static final String LABELICON = "ICON";
    public static final String LABELOPAQUE = "OPAQUE";
    public static final String LABELTEXT = "TEXT";
    public static final String LABELBACKGROUND1 = "BACKGROUND1";
    public static final String LABELBACKGROUND2 = "BACKGROUND2";
    public static final String LABELX = "X";
    public static final String LABELY = "Y";
    public static final String LABELX2 = "X2";
    public static final String LABELY2 = "Y2";
    public static final String LABELX3 = "X3";
    public static final String LABELY3 = "Y3";
    public static final String LABELWIDTH = "WIDTH";
    public static final String LABELHEIGHT = "HEIGHT";
    public static final String LABELHALIGNEMENT = "HALIGNEMENT";
    public static final String LABELHTEXTPOSITION = "HTEXTPOSITION";
    public static final String LABELVALIGNEMENT = "VALIGNEMENT";
    public static final String LABELVTEXTPOSITION = "VTEXTPOSITION";
    public static final String LABELRECTID = "RECTID";
    public static final String LABELDATA = "GRAPHDATA";
    public static final String LABELGRAPHTYPE = "GRAPHTYPE";

    public static final String LABELLAYER = "LAYER";

    /**
     * These three keys are in mixed case, and Tools searches are case-sensitive, so the PDU must
     * use exactly this spelling.
     */
    public static final String LABELCOLORCHANGEDEST = "ColorChangeDest";
    public static final String LABELCOLORCHANGEMASK = "ColorChangeMask";
    public static final String LABELCOLORCHANGEISDOMAIN = "ColorChangeIsDomain";

    //OTHERS TYPE...
    public static final String LABELPARENTID = "PARENTID";

    public static final String LABELLATITUDE = "LATITUDE";
    public static final String LABELLONGITUDE = "LONGITUDE";
    public static final String LABELELEVATION = "ELEVATION";

    public static final String OBJECTSTATE = "STATE";

    /**
     * DETAILSDESCRIPTION is contained in DETAILSMOREDESCRIPTION, so a first-occurrence lookup for
     * the shorter key can match the longer one if that block comes first.
     */
    public static final String LABELHAVEDETAILS = "HAVEDETAILS";
    public static final String LABELDETAILSNAME = "DETAILSNAME";
    public static final String LABELDETAILSDESCRIPTION = "DETAILSDESCRIPTION";
    public static final String LABELDETAILSMOREDESCRIPTION = "DETAILSMOREDESCRIPTION";

    public static final String LABELDETAILSINFO = "DETAILSINFO";
    public static final String LABELDETAILSACKNOWLEDGED = "DETAILSACKNOWLEDGED";

    //------------------- SLA ------------------------------
    public static final String LABELSLA_EXECUTIONDATE = "SLA_EXECUTIONDATE";
    /**
     * SLA keys form an EXECUTION group and a REACTION group, each with a date, a text and a
     * progress key; only the EXECUTION group has a COMMENT key.
     */
    public static final String LABELSLA_EXECUTIONTEXT = "SLA_EXECUTIONTEXT";
    public static final String LABELSLA_EXECUTIONCOMMENT = "SLA_EXECUTIONCOMMENT";
    public static final String LABELSLA_EXECUTIONPROGRESS = "SLA_EXECUTIONPROGRESS";
    public static final String LABELSLA_REACTIONDATE = "SLA_REACTIONDATE";
    public static final String LABELSLA_REACTIONTEXT = "SLA_REACTIONTEXT";
    public static final String LABELSLA_REACTIONPROGRESS = "SLA_REACTIONPROGRESS";

    public static final String LABELDETAILSTOTALTIME = "DETAILSTOTALTIME";
}
