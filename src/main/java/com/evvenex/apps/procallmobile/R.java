package com.evvenex.apps.procallmobile;

public final class R {
	public static final class string {
		public static final int IDS_15_MINUTES=0x7f08007c;
		public static final int IDS_1HOUR=0x7f08007d;
		public static final int IDS_1MINUTE=0x7f08007e;
		public static final int IDS_1_DAY=0x7f08007f;
		public static final int IDS_1_HOUR=0x7f080080;
		public static final int IDS_1_WEEK=0x7f080081;
		public static final int IDS_2_DAYS=0x7f080082;
		public static final int IDS_2_HOURS=0x7f080083;
		public static final int IDS_30_MINUTES=0x7f080084;
		public static final int IDS_3_DAYS=0x7f080085;
		public static final int IDS_3_HOURS=0x7f080086;
		public static final int IDS_45_MINUTES=0x7f080087;
		public static final int IDS_4_DAYS=0x7f080088;
		public static final int IDS_4_HOURS=0x7f080089;
		public static final int IDS_ABOUT=0x7f08008a;
		public static final int IDS_ABOUT_LICENSES=0x7f08008b;
		public static final int IDS_ABOUT_PROCALL=0x7f08008c;
		public static final int IDS_ABOUT_PROCALL_LIVECHAT=0x7f08008d;
		public static final int IDS_ABOUT_PROCALL_MAC=0x7f08008e;
		public static final int IDS_ABSENCE=0x7f08008f;
		public static final int IDS_ABSENTCALL;
		public static final int IDS_ABSENTSTATE_AWAY;
		public static final int IDS_ABSENTSTATE_BUSY;
		public static final int IDS_ABSENTSTATE_DONOTDISTURB;
		public static final int IDS_ABSENTSTATE_HOLLIDAY=0x7f080094;
		public static final int IDS_ABSENTSTATE_MEETING=0x7f080095;
		public static final int IDS_ABSENTSTATE_MEETING15;
		public static final int IDS_ABSENTSTATE_MEETING30;
		public static final int IDS_ABSENTSTATE_MEETING45;
		public static final int IDS_ABSENTSTATE_NOTSET=0x7f080099;
		public static final int IDS_ABSENTSTATE_ONLINE;
		public static final int IDS_ABSENT_FROM=0x7f08009b;
		public static final int IDS_ABSENT_FROMWITHOUTTO=0x7f08009c;
		public static final int IDS_ABSENT_REASON=0x7f08009d;
		public static final int IDS_ABSENT_TO=0x7f08009e;
		public static final int IDS_ACCEPT;
		public static final int IDS_ACCEPTED_BY=0x7f0800a0;
		public static final int IDS_ACCEPTED_FROM=0x7f0800a1;
		public static final int IDS_ACTION=0x7f0800a2;
		public static final int IDS_ACTION_ACTIVATE_FORWARD=0x7f0800a3;
		public static final int IDS_ACTION_ACTIVATE_PROFILE=0x7f0800a4;
		public static final int IDS_ACTION_ACTIVATE_SPEAKER=0x7f0800a5;
		public static final int IDS_ACTION_AUTOCLOSE=0x7f0800a6;
		public static final int IDS_ACTION_EDIT_CONTACT=0x7f0800a7;
		public static final int IDS_ACTION_EDIT_MANDANT=0x7f0800a8;
		public static final int IDS_ACTION_MUTE_SPEAKER=0x7f0800a9;
		public static final int IDS_ACTION_OPEN_CONTACT=0x7f0800aa;
		public static final int IDS_ACTION_OPEN_MANDANT=0x7f0800ab;
		public static final int IDS_ACTION_RESET_FORWARD=0x7f0800ac;
		public static final int IDS_ACTION_SET_BUSY=0x7f0800ad;
		public static final int IDS_ACTION_SET_DONOTDISTURB=0x7f0800ae;
		public static final int IDS_ACTION_SET_OUTOFOFFICE=0x7f0800af;
		public static final int IDS_ACTION_SET_PRESENT=0x7f0800b0;
		public static final int IDS_ACTION_SHOW_CLIENT=0x7f0800b1;
		public static final int IDS_ACTION_START_APPLICATION=0x7f0800b2;
		public static final int IDS_ACTION_UNAVAILABLE=0x7f0800b3;
		public static final int IDS_ACTIVATE=0x7f0800b4;
		public static final int IDS_ACTIVATE_MONITOR_NOW=0x7f0800b5;
		public static final int IDS_ACTIVECALLS=0x7f0800b6;
		public static final int IDS_ACTIVE_LINE=0x7f0800b7;
		public static final int IDS_ACTUAL_APPOINTMENTS=0x7f0800b8;
		public static final int IDS_ACTUAL_UC=0x7f0800b9;
		public static final int IDS_ACTUAL_UC_VERSION=0x7f0800ba;
		public static final int IDS_ACTUAL_WS=0x7f0800bb;
		public static final int IDS_ACTUAL_WS_VERSION=0x7f0800bc;
		public static final int IDS_ADDCONTACTTOMONITOR=0x7f0800bd;
		public static final int IDS_ADDDUPLICATE_CONTACT=0x7f0800be;
		public static final int IDS_ADDDUPLICATE_USER=0x7f0800bf;
		public static final int IDS_ADDRESS=0x7f0800c0;
		public static final int IDS_ADDRESSBOOK=0x7f0800c1;
		public static final int IDS_ADDRESS_BUSINESS;
		public static final int IDS_ADDRESS_HOME;
		public static final int IDS_ADDRESS_MSN=0x7f0800c4;
		public static final int IDS_ADDRESS_OTHER=0x7f0800c5;
		public static final int IDS_ADDRESS_WORD=0x7f0800c6;
		public static final int IDS_ADD_CONTACT=0x7f0800c7;
		public static final int IDS_ADD_CONTACTFOLDER=0x7f0800c8;
		public static final int IDS_ADD_CONTACTFOLDER_DESC=0x7f0800c9;
		public static final int IDS_ADD_FIELD=0x7f0800ca;
		public static final int IDS_ADD_GROUP=0x7f0800cb;
		public static final int IDS_ADD_GROUP_DDOT=0x7f0800cc;
		public static final int IDS_ADD_GROUP_DETAIL=0x7f0800cd;
		public static final int IDS_ADD_NEW_ACTION=0x7f0800ce;
		public static final int IDS_ADD_TO_ADDRESSBOOK;
		public static final int IDS_ADD_TO_ADDRESSBOOK_SUCCESS=0x7f0800d0;
		public static final int IDS_ADD_TO_FAVORITES;
		public static final int IDS_ADD_TO_FAVORITES_SUCCESS;
		public static final int IDS_ADJUSTVIEW=0x7f0800d3;
		public static final int IDS_ADMINISTRATIVE_CONFIG=0x7f0800d4;
		public static final int IDS_ALL;
		public static final int IDS_ALL_CALLS=0x7f0800d6;
		public static final int IDS_ALL_CALLS_MAC=0x7f0800d7;
		public static final int IDS_ALL_EXTERNAL_CALLS=0x7f0800d8;
		public static final int IDS_ALL_MESSAGES_VISIBLE=0x7f0800d9;
		public static final int IDS_ALL_USERS=0x7f0800da;
		public static final int IDS_ALWAYS_TOP=0x7f0800db;
		public static final int IDS_ANIMATION=0x7f0800dc;
		public static final int IDS_ANONYMOUS_SEARCH=0x7f0800dd;
		public static final int IDS_ANRUFERLISTE=0x7f0800de;
		public static final int IDS_ANSWER=0x7f0800df;
		public static final int IDS_ANSWER_HANDSET=0x7f0800e0;
		public static final int IDS_ANSWER_MESSAGE_DESC=0x7f0800e1;
		public static final int IDS_AONTOP=0x7f0800e2;
		public static final int IDS_APPBAR_DOCKING_ERROR=0x7f0800e3;
		public static final int IDS_APPEND=0x7f0800e4;
		public static final int IDS_APPLY=0x7f0800e5;
		public static final int IDS_APPLY_CONTACT_PHONENUMBER=0x7f0800e6;
		public static final int IDS_APPLY_FROM_DATASOURCE=0x7f0800e7;
		public static final int IDS_APPLY_PHONENUMBER=0x7f0800e8;
		public static final int IDS_APPLY_PHONENUMBERS_WITHOUT_CHANGES=0x7f0800e9;
		public static final int IDS_APPOINTMENTS=0x7f0800ea;
		public static final int IDS_APPOINTMENTS_REFRESH=0x7f0800eb;
		public static final int IDS_APPOINTMENT_ALLDAY=0x7f0800ec;
		public static final int IDS_APPOINTMENT_END=0x7f0800ed;
		public static final int IDS_APPOINTMENT_REITERATE=0x7f0800ee;
		public static final int IDS_APPOINTMENT_START=0x7f0800ef;
		public static final int IDS_APPOINTMENT_TITLE=0x7f0800f0;
		public static final int IDS_APPSTART=0x7f0800f1;
		public static final int IDS_APPTERMINATE=0x7f0800f2;
		public static final int IDS_APP_NAME;
		public static final int IDS_APP_NAME_SHORT=0x7f0800f4;
		public static final int IDS_APP_VERSION;
		public static final int IDS_ARRANGE_BY=0x7f0800f6;
		public static final int IDS_ASKOULOOKADDINACTIVATION=0x7f0800f7;
		public static final int IDS_ASK_SET_LOCATION=0x7f0800f8;
		public static final int IDS_ASSERT_PERMISSIONS=0x7f0800f9;
		public static final int IDS_AUDIO_CHAT;
		public static final int IDS_AUDIO_CHAT_WITH=0x7f0800fb;
		public static final int IDS_AUSWAHL=0x7f0800fc;
		public static final int IDS_AUTODETECT=0x7f0800fd;
		public static final int IDS_AUTODETECT_PHONEBOOK=0x7f0800fe;
		public static final int IDS_AUTODIAL=0x7f0800ff;
		public static final int IDS_AUTOM_CALLBACK=0x7f080100;
		public static final int IDS_AVAILABLE=0x7f080101;
		public static final int IDS_AVCALLSTATE_ABORTED=0x7f080102;
		public static final int IDS_AVCALLSTATE_CONNECTED=0x7f080103;
		public static final int IDS_AVCALLSTATE_CONNECTIONPENDING=0x7f080104;
		public static final int IDS_AVCALLSTATE_DESTROYED=0x7f080105;
		public static final int IDS_AVCALLSTATE_DISCONNECTED=0x7f080106;
		public static final int IDS_AVCALLSTATE_HANGUP=0x7f080107;
		public static final int IDS_AVCALLSTATE_IDLE=0x7f080108;
		public static final int IDS_AVCALLSTATE_OFFERING=0x7f080109;
		public static final int IDS_AVCALLSTATE_REMOTEHANGUP=0x7f08010a;
		public static final int IDS_AVCALLSTATE_RINGING=0x7f08010b;
		public static final int IDS_AV_MEDIA_TIMEOUT;
		public static final int IDS_AV_TURN_REQUIRED_FOR_CELLULAR_NETWORKS;
		public static final int IDS_BACK=0x7f08010e;
		public static final int IDS_BACKENDSPECIFIC=0x7f08010f;
		public static final int IDS_BACKENDSPECIFIC_SHORT=0x7f080110;
		public static final int IDS_BALLOON_MSG_EXIT=0x7f080111;
		public static final int IDS_BALLOON_TITLE_EXIT=0x7f080112;
		public static final int IDS_BECOMES=0x7f080113;
		public static final int IDS_BEENDEN=0x7f080114;
		public static final int IDS_BLOCKIDUNAVAILABLE=0x7f080115;
		public static final int IDS_BOTH=0x7f080116;
		public static final int IDS_BOTH_LINES=0x7f080117;
		public static final int IDS_BRING_ALL_TO_FRONT=0x7f080118;
		public static final int IDS_BROKENFILTER=0x7f080119;
		public static final int IDS_BROKENPROJECT=0x7f08011a;
		public static final int IDS_BROWSER_INFORMATION=0x7f08011b;
		public static final int IDS_BUBBLEWINDOW=0x7f08011c;
		public static final int IDS_BUSINESS;
		public static final int IDS_BUSINESSADDRESS=0x7f08011e;
		public static final int IDS_BUSINESS_ADDRESS=0x7f08011f;
		public static final int IDS_BUSINESS_CARD=0x7f080120;
		public static final int IDS_CALL=0x7f080121;
		public static final int IDS_CALLBACK=0x7f080122;
		public static final int IDS_CALLBACK_NUMBER;
		public static final int IDS_CALLBACK_SELECT_LIST_FAVORITE=0x7f080124;
		public static final int IDS_CALLDIALOG_WITH=0x7f080125;
		public static final int IDS_CALLEDCONTACT=0x7f080126;
		public static final int IDS_CALLRECORDING=0x7f080127;
		public static final int IDS_CALLRECORDINGSTART_FAILED=0x7f080128;
		public static final int IDS_CALLRECORDINGSTOP_FAILED=0x7f080129;
		public static final int IDS_CALLS=0x7f08012a;
		public static final int IDS_CALLS_AND_CONNECTIONS=0x7f08012b;
		public static final int IDS_CALL_ANSWER=0x7f08012c;
		public static final int IDS_CALL_BACK=0x7f08012d;
		public static final int IDS_CALL_BUSY=0x7f08012e;
		public static final int IDS_CALL_CARD_LINE_NUMBER_FROM_FORMAT=0x7f08012f;
		public static final int IDS_CALL_CARD_LINE_NUMBER_TO_FORMAT;
		public static final int IDS_CALL_CONFERENCED=0x7f080131;
		public static final int IDS_CALL_CONNECTED=0x7f080132;
		public static final int IDS_CALL_CONTACT_DESC=0x7f080133;
		public static final int IDS_CALL_CONTACT_EX_DESC=0x7f080134;
		public static final int IDS_CALL_DESTROYED=0x7f080135;
		public static final int IDS_CALL_DISCONNECTEDBUSY=0x7f080136;
		public static final int IDS_CALL_DISCONNECTEDUNCONNECTEDINBOUND=0x7f080137;
		public static final int IDS_CALL_DISCONNECTEDUNCONNECTEDOUTBOUND=0x7f080138;
		public static final int IDS_CALL_FINISH=0x7f080139;
		public static final int IDS_CALL_FORWARDING=0x7f08013a;
		public static final int IDS_CALL_FORWARDING_CONFIGURATION=0x7f08013b;
		public static final int IDS_CALL_FORWARDING_SET_SUCCESS=0x7f08013c;
		public static final int IDS_CALL_FROM=0x7f08013d;
		public static final int IDS_CALL_HOLD=0x7f08013e;
		public static final int IDS_CALL_INFORMATIONS=0x7f08013f;
		public static final int IDS_CALL_MERGE=0x7f080140;
		public static final int IDS_CALL_NOTICE=0x7f080141;
		public static final int IDS_CALL_RECORD_START=0x7f080142;
		public static final int IDS_CALL_RECORD_STOP=0x7f080143;
		public static final int IDS_CALL_REDIRECT=0x7f080144;
		public static final int IDS_CALL_SUBSCRIBER_X=0x7f080145;
		public static final int IDS_CALL_SWAPHOLD=0x7f080146;
		public static final int IDS_CALL_TO=0x7f080147;
		public static final int IDS_CALL_UNHOLD=0x7f080148;
		public static final int IDS_CALL_UNKNOWN;
		public static final int IDS_CALL_WINDOW_HOW_LONG=0x7f08014a;
		public static final int IDS_CAMERA=0x7f08014b;
		public static final int IDS_CANCEL;
		public static final int IDS_CANNOTAUTODIAL=0x7f08014d;
		public static final int IDS_CANNOTCREATESTANDARDJOURNALFOLDER=0x7f08014e;
		public static final int IDS_CANNOTDIAL=0x7f08014f;
		public static final int IDS_CANT_OPEN_CALENDAR=0x7f080150;
		public static final int IDS_CANT_REMOVE_FORWARD=0x7f080151;
		public static final int IDS_CANT_SET_FORWARD=0x7f080152;
		public static final int IDS_CATEGORY=0x7f080153;
		public static final int IDS_CATEGORY_ACTION=0x7f080154;
		public static final int IDS_CATEGORY_ACTIONS=0x7f080155;
		public static final int IDS_CATEGORY_CALENDAR=0x7f080156;
		public static final int IDS_CATEGORY_CALL=0x7f080157;
		public static final int IDS_CATEGORY_CONTACT=0x7f080158;
		public static final int IDS_CATEGORY_DATE=0x7f080159;
		public static final int IDS_CATEGORY_EDIT=0x7f08015a;
		public static final int IDS_CATEGORY_EXPORT=0x7f08015b;
		public static final int IDS_CATEGORY_EXTENDED=0x7f08015c;
		public static final int IDS_CATEGORY_EXTRAS=0x7f08015d;
		public static final int IDS_CATEGORY_PRESENCE;
		public static final int IDS_CATEGORY_PRIMARYLINE=0x7f08015f;
		public static final int IDS_CATEGORY_SEARCHFILTER=0x7f080160;
		public static final int IDS_CATEGORY_SECONDARYLINE=0x7f080161;
		public static final int IDS_CATEGORY_STANDARD=0x7f080162;
		public static final int IDS_CATEGORY_VIEW=0x7f080163;
		public static final int IDS_CATEGORY_VISIBILITY=0x7f080164;
		public static final int IDS_CERTIFICATE;
		public static final int IDS_CERTIFICATES=0x7f080166;
		public static final int IDS_CERTIFICATE_TYPE;
		public static final int IDS_CERT_ALGORITHM=0x7f080168;
		public static final int IDS_CERT_ISSUER;
		public static final int IDS_CERT_PUB_KEY=0x7f08016a;
		public static final int IDS_CERT_SIGNATURE=0x7f08016b;
		public static final int IDS_CERT_SUBJECT;
		public static final int IDS_CHALLANGE_ACTIONMENUTEXT=0x7f08016d;
		public static final int IDS_CHALLENGE_BALLOONTITLE=0x7f08016e;
		public static final int IDS_CHALLENGE_LONGBALLOONDESCRIPTION=0x7f08016f;
		public static final int IDS_CHALLENGE_TRAY_TOOLTIP=0x7f080170;
		public static final int IDS_CHANGE_DEFAULT_LINE=0x7f080171;
		public static final int IDS_CHANGE_TAG=0x7f080172;
		public static final int IDS_CHANGE_USERRIGHTS;
		public static final int IDS_CHARGING=0x7f080174;
		public static final int IDS_CHAT;
		public static final int IDS_CHATLINK=0x7f080176;
		public static final int IDS_CHATLINK_FILE=0x7f080177;
		public static final int IDS_CHATLINK_MAIL=0x7f080178;
		public static final int IDS_CHATLINK_PHONE=0x7f080179;
		public static final int IDS_CHATLINK_WEB;
		public static final int IDS_CHATREQUEST_MESSAGE=0x7f08017b;
		public static final int IDS_CHATS_EMPTY;
		public static final int IDS_CHATS_LOADING;
		public static final int IDS_CHAT_AUDIO=0x7f08017e;
		public static final int IDS_CHAT_CLIENTDIDNTANSWER=0x7f08017f;
		public static final int IDS_CHAT_HISTORY=0x7f080180;
		public static final int IDS_CHAT_NEW_MESSAGE=0x7f080181;
		public static final int IDS_CHAT_TEXT=0x7f080182;
		public static final int IDS_CHAT_TITLE=0x7f080183;
		public static final int IDS_CHAT_UNDELIVERED=0x7f080184;
		public static final int IDS_CHAT_UNKNOWNERROR=0x7f080185;
		public static final int IDS_CHAT_VIDEO=0x7f080186;
		public static final int IDS_CHAT_WINDOW_HOW_LONG=0x7f080187;
		public static final int IDS_CHOOSE_ACTION=0x7f080188;
		public static final int IDS_CHOOSE_CONTACTFOLDER=0x7f080189;
		public static final int IDS_CHOOSE_CONTACTFOLDER_DESC=0x7f08018a;
		public static final int IDS_CHOOSE_FEEDBACK_TYPE;
		public static final int IDS_CHOOSE_FIELD=0x7f08018c;
		public static final int IDS_CHOOSE_FOLDER=0x7f08018d;
		public static final int IDS_CHOOSE_FOLDER_DESC=0x7f08018e;
		public static final int IDS_CHOOSE_JOURNALFOLDER=0x7f08018f;
		public static final int IDS_CHOOSE_JOURNALFOLDER_DESC=0x7f080190;
		public static final int IDS_CHOOSE_PHONEBOOK_DB=0x7f080191;
		public static final int IDS_CHOOSE_PHONEBOOK_INSTALLFOLDER=0x7f080192;
		public static final int IDS_CHOOSE_PHONE_NUMBER=0x7f080193; //@string/IDS_CHOOSE_PHONE_NUMBER
		public static final int IDS_CITRIX_DENIED_TRAYICON=0x7f080194; //@string/IDS_CITRIX_DENIED_TRAYICON
		public static final int IDS_CITY=0x7f080195; //@string/IDS_CITY
		public static final int IDS_CLEAR_NOTICE=0x7f080196; //@string/IDS_CLEAR_NOTICE
		public static final int IDS_CLICKTOEDIT=0x7f080197; //@string/IDS_CLICKTOEDIT
		public static final int IDS_CLIPBOARD=0x7f080198; //@string/IDS_CLIPBOARD
		public static final int IDS_CLIPBOARD_DESC=0x7f080199; //@string/IDS_CLIPBOARD_DESC
		public static final int IDS_CLOSE=0x7f08019a; //@string/IDS_CLOSE
		public static final int IDS_CLOSED_SERVERCONNECTION=0x7f08019b; //@string/IDS_CLOSED_SERVERCONNECTION
		public static final int IDS_CLOSESETTINGPAGES=0x7f08019c; //@string/IDS_CLOSESETTINGPAGES
		public static final int IDS_COLLABORATION=0x7f08019d; //@string/IDS_COLLABORATION
		public static final int IDS_COLUMN_CHEC=0x7f08019e; //@string/IDS_COLUMN_CHEC
		public static final int IDS_COLUMN_DATE; //@string/IDS_COLUMN_DATE
		public static final int IDS_COLUMN_FROM; //@string/IDS_COLUMN_FROM
		public static final int IDS_COLUMN_TEXT; //@string/IDS_COLUMN_TEXT
		public static final int IDS_COLUMN_TIME; //@string/IDS_COLUMN_TIME
		public static final int IDS_COLUMN_TO=0x7f0801a3; //@string/IDS_COLUMN_TO
		public static final int IDS_COLUMN_TYPE=0x7f0801a4; //@string/IDS_COLUMN_TYPE
		public static final int IDS_COMMENT=0x7f0801a5; //@string/IDS_COMMENT
		public static final int IDS_COMPANY; //@string/IDS_COMPANY
		public static final int IDS_COMPLETED_FROM=0x7f0801a7; //@string/IDS_COMPLETED_FROM
		public static final int IDS_COMPLETED_ON=0x7f0801a8; //@string/IDS_COMPLETED_ON
		public static final int IDS_COMPLETED_ON_FROM=0x7f0801a9; //@string/IDS_COMPLETED_ON_FROM
		public static final int IDS_COMPUTERUNKNOWN=0x7f0801aa; //@string/IDS_COMPUTERUNKNOWN
		public static final int IDS_COM_INTERFACE_USED=0x7f0801ab; //@string/IDS_COM_INTERFACE_USED
		public static final int IDS_CONDITION=0x7f0801ac; //@string/IDS_CONDITION
		public static final int IDS_CONFERENCE=0x7f0801ad; //@string/IDS_CONFERENCE
		public static final int IDS_CONFERENCE_ONHOLD=0x7f0801ae; //@string/IDS_CONFERENCE_ONHOLD
		public static final int IDS_CONFIGURATION=0x7f0801af; //@string/IDS_CONFIGURATION
		public static final int IDS_CONFIGURE_FORWARDINGS=0x7f0801b0; //@string/IDS_CONFIGURE_FORWARDINGS
		public static final int IDS_CONNECT; //@string/IDS_CONNECT
		public static final int IDS_CONNECTED=0x7f0801b2; //@string/IDS_CONNECTED
		public static final int IDS_CONNECTED_TIME=0x7f0801b3; //@string/IDS_CONNECTED_TIME
		public static final int IDS_CONNECTIONERROR=0x7f0801b4; //@string/IDS_CONNECTIONERROR
		public static final int IDS_CONNECTION_DROPPED=0x7f0801b5; //@string/IDS_CONNECTION_DROPPED
		public static final int IDS_CONNECTION_ERROR; //@string/IDS_CONNECTION_ERROR
		public static final int IDS_CONTACT; //@string/IDS_CONTACT
		public static final int IDS_CONTACTACTIONS=0x7f0801b8; //@string/IDS_CONTACTACTIONS
		public static final int IDS_CONTACTADDRESS_INVALID=0x7f0801b9; //@string/IDS_CONTACTADDRESS_INVALID
		public static final int IDS_CONTACTDETAILS_CAPTION; //@string/IDS_CONTACTDETAILS_CAPTION
		public static final int IDS_CONTACTFOLDER=0x7f0801bb; //@string/IDS_CONTACTFOLDER
		public static final int IDS_CONTACTPICTURE=0x7f0801bc; //@string/IDS_CONTACTPICTURE
		public static final int IDS_CONTACTS=0x7f0801bd; //@string/IDS_CONTACTS
		public static final int IDS_CONTACTSTATE_OFFLINE=0x7f0801be; //@string/IDS_CONTACTSTATE_OFFLINE
		public static final int IDS_CONTACTSTATUSUNKNOWN=0x7f0801bf; //@string/IDS_CONTACTSTATUSUNKNOWN
		public static final int IDS_CONTACTS_WERE_ADDED_TO_FAVORITES=0x7f0801c0; //@string/IDS_CONTACTS_WERE_ADDED_TO_FAVORITES
		public static final int IDS_CONTACTWENTOFFLINE=0x7f0801c1; //@string/IDS_CONTACTWENTOFFLINE
		public static final int IDS_CONTACTWENTONLINE=0x7f0801c2; //@string/IDS_CONTACTWENTONLINE
		public static final int IDS_CONTACT_ADD=0x7f0801c3; //@string/IDS_CONTACT_ADD
		public static final int IDS_CONTACT_ADD_DDOT=0x7f0801c4; //@string/IDS_CONTACT_ADD_DDOT
		public static final int IDS_CONTACT_ALREADY_REMOVED=0x7f0801c5; //@string/IDS_CONTACT_ALREADY_REMOVED
		public static final int IDS_CONTACT_DETAILS=0x7f0801c6; //@string/IDS_CONTACT_DETAILS
		public static final int IDS_CONTACT_DETAILS_APPOINTMENT_NAME=0x7f0801c7; //@string/IDS_CONTACT_DETAILS_APPOINTMENT_NAME
		public static final int IDS_CONTACT_HANGUP=0x7f0801c8; //@string/IDS_CONTACT_HANGUP
		public static final int IDS_CONTACT_POSSIBILITES=0x7f0801c9; //@string/IDS_CONTACT_POSSIBILITES
		public static final int IDS_CONTACT_REQUESTS_EMPTY; //@string/IDS_CONTACT_REQUESTS_EMPTY
		public static final int IDS_CONTACT_REQUESTS_LOADING; //@string/IDS_CONTACT_REQUESTS_LOADING
		public static final int IDS_CONTACT_UNKNOWN; //@string/IDS_CONTACT_UNKNOWN
		public static final int IDS_CONTACT_WAS_ADDED_TO_FAVORITES=0x7f0801cd; //@string/IDS_CONTACT_WAS_ADDED_TO_FAVORITES
		public static final int IDS_CONTEXTMENU_SETPRIMARYLINE=0x7f0801ce; //@string/IDS_CONTEXTMENU_SETPRIMARYLINE
		public static final int IDS_CONTINUE=0x7f0801cf; //@string/IDS_CONTINUE
		public static final int IDS_CONTINUE_SEARCH=0x7f0801d0; //@string/IDS_CONTINUE_SEARCH
		public static final int IDS_CONVERSATION=0x7f0801d1; //@string/IDS_CONVERSATION
		public static final int IDS_CONVERSATIONSTOTAL=0x7f0801d2; //@string/IDS_CONVERSATIONSTOTAL
		public static final int IDS_CONVERSATIONSUNREAD=0x7f0801d3; //@string/IDS_CONVERSATIONSUNREAD
		public static final int IDS_CONVERSATIONWINDOW=0x7f0801d4; //@string/IDS_CONVERSATIONWINDOW
		public static final int IDS_CONVERSATION_ERROR_BLOCKED=0x7f0801d5; //@string/IDS_CONVERSATION_ERROR_BLOCKED
		public static final int IDS_CONVERSATION_ERROR_OWNCONTACT=0x7f0801d6; //@string/IDS_CONVERSATION_ERROR_OWNCONTACT
		public static final int IDS_CONVERSATION_LIST_INCOMPLETE=0x7f0801d7; //@string/IDS_CONVERSATION_LIST_INCOMPLETE
		public static final int IDS_COPY=0x7f0801d8; //@string/IDS_COPY
		public static final int IDS_COPYRIGHT_NOTICE=0x7f0801d9; //@string/IDS_COPYRIGHT_NOTICE
		public static final int IDS_COPYRIGHT_NOTICE_DYNAMIC=0x7f0801da; //@string/IDS_COPYRIGHT_NOTICE_DYNAMIC
		public static final int IDS_COULDNTPLACECALL; //@string/IDS_COULDNTPLACECALL
		public static final int IDS_COUNTRY=0x7f0801dc; //@string/IDS_COUNTRY
		public static final int IDS_CREATED_FROM=0x7f0801dd; //@string/IDS_CREATED_FROM
		public static final int IDS_CREATED_ON=0x7f0801de; //@string/IDS_CREATED_ON
		public static final int IDS_CREATED_ON_FROM=0x7f0801df; //@string/IDS_CREATED_ON_FROM
		public static final int IDS_CTISERVER=0x7f0801e0; //@string/IDS_CTISERVER
		public static final int IDS_CTISERVERCONVERSATION=0x7f0808a5; //@string/IDS_CTISERVERCONVERSATION
		public static final int IDS_CTI_USER=0x7f0801e1; //@string/IDS_CTI_USER
		public static final int IDS_CUSTOMERID=0x7f0801e2; //@string/IDS_CUSTOMERID
		public static final int IDS_CUT=0x7f0801e3; //@string/IDS_CUT
		public static final int IDS_CWPOS_DEFAULT=0x7f0801e4; //@string/IDS_CWPOS_DEFAULT
		public static final int IDS_CWPOS_LAST=0x7f0801e5; //@string/IDS_CWPOS_LAST
		public static final int IDS_CWPOS_PREDEFINED=0x7f0801e6; //@string/IDS_CWPOS_PREDEFINED
		public static final int IDS_CW_CONTACTINFORMATION=0x7f0801e7; //@string/IDS_CW_CONTACTINFORMATION
		public static final int IDS_CW_ESCCLOSEWINDOW=0x7f0801e8; //@string/IDS_CW_ESCCLOSEWINDOW
		public static final int IDS_CW_ESCHANGUP=0x7f0801e9; //@string/IDS_CW_ESCHANGUP
		public static final int IDS_CW_HOLDINFORMATION=0x7f0801ea; //@string/IDS_CW_HOLDINFORMATION
		public static final int IDS_CW_JOURNALCALLREMOVE=0x7f0801eb; //@string/IDS_CW_JOURNALCALLREMOVE
		public static final int IDS_CW_JOURNALCALLREMOVE2=0x7f0801ec; //@string/IDS_CW_JOURNALCALLREMOVE2
		public static final int IDS_CW_JOURNALCALLREMOVE3=0x7f0801ed; //@string/IDS_CW_JOURNALCALLREMOVE3
		public static final int IDS_CW_JOURNALCHANGENUMBER=0x7f0801ee; //@string/IDS_CW_JOURNALCHANGENUMBER
		public static final int IDS_CW_JOURNALCONTACTSAFE=0x7f0801ef; //@string/IDS_CW_JOURNALCONTACTSAFE
		public static final int IDS_CW_JOURNALUNSAFED=0x7f0801f0; //@string/IDS_CW_JOURNALUNSAFED
		public static final int IDS_CW_JOURNALWANTTOSAFE=0x7f0801f1; //@string/IDS_CW_JOURNALWANTTOSAFE
		public static final int IDS_DATABASE=0x7f0801f2; //@string/IDS_DATABASE
		public static final int IDS_DATABASES=0x7f0801f3; //@string/IDS_DATABASES
		public static final int IDS_DATASOURCE; //@string/IDS_DATASOURCE
		public static final int IDS_DATASOURCE_DESC=0x7f0801f5; //@string/IDS_DATASOURCE_DESC
		public static final int IDS_DATASOURCE_ERROR_BITNESS=0x7f0801f6; //@string/IDS_DATASOURCE_ERROR_BITNESS
		public static final int IDS_DATASOURCE_SMARTPHONE; //@string/IDS_DATASOURCE_SMARTPHONE
		public static final int IDS_DATA_SOURCES=0x7f0801f8; //@string/IDS_DATA_SOURCES
		public static final int IDS_DATA_USAGE=0x7f0801f9; //@string/IDS_DATA_USAGE
		public static final int IDS_DATE=0x7f0801fa; //@string/IDS_DATE
		public static final int IDS_DATE_AND_TIME; //@string/IDS_DATE_AND_TIME
		public static final int IDS_DATE_FROM=0x7f0801fc; //@string/IDS_DATE_FROM
		public static final int IDS_DATE_FROM_DESC=0x7f0801fd; //@string/IDS_DATE_FROM_DESC
		public static final int IDS_DATE_TO=0x7f0801fe; //@string/IDS_DATE_TO
		public static final int IDS_DATE_TO_DESC=0x7f0801ff; //@string/IDS_DATE_TO_DESC
		public static final int IDS_DAY; //@string/IDS_DAY
		public static final int IDS_DAYS; //@string/IDS_DAYS
		public static final int IDS_DEACTIVATE_PROJECT=0x7f080202; //@string/IDS_DEACTIVATE_PROJECT
		public static final int IDS_DECODE_FAILED=0x7f080203; //@string/IDS_DECODE_FAILED
		public static final int IDS_DEFAULT=0x7f080204; //@string/IDS_DEFAULT
		public static final int IDS_DEFAULT_CONTACTNAME=0x7f080205; //@string/IDS_DEFAULT_CONTACTNAME
		public static final int IDS_DEFAULT_JOURNALFILTER=0x7f080206; //@string/IDS_DEFAULT_JOURNALFILTER
		public static final int IDS_DEFAULT_JOURNALFILTER_DESC=0x7f080207; //@string/IDS_DEFAULT_JOURNALFILTER_DESC
		public static final int IDS_DEFAULT_LINE=0x7f080208; //@string/IDS_DEFAULT_LINE
		public static final int IDS_DEFERRED; //@string/IDS_DEFERRED
		public static final int IDS_DELETE; //@string/IDS_DELETE
		public static final int IDS_DELETEPLANNEDCALL; //@string/IDS_DELETEPLANNEDCALL
		public static final int IDS_DELETEUSERPERMISSIONSWARNING=0x7f08020c; //@string/IDS_DELETEUSERPERMISSIONSWARNING
		public static final int IDS_DELETE_ACTION=0x7f08020d; //@string/IDS_DELETE_ACTION
		public static final int IDS_DELETE_ALL; //@string/IDS_DELETE_ALL
		public static final int IDS_DELETE_CERTIFICATE; //@string/IDS_DELETE_CERTIFICATE
		public static final int IDS_DELETE_ELLIPSIS=0x7f080210; //@string/IDS_DELETE_ELLIPSIS
		public static final int IDS_DELETE_FAVORITE=0x7f080211; //@string/IDS_DELETE_FAVORITE
		public static final int IDS_DELETE_FAVORITE_CONFIRM=0x7f080212; //@string/IDS_DELETE_FAVORITE_CONFIRM
		public static final int IDS_DELETE_FIELD=0x7f080213; //@string/IDS_DELETE_FIELD
		public static final int IDS_DELETE_GROUP=0x7f080214; //@string/IDS_DELETE_GROUP
		public static final int IDS_DELETE_GROUP_TITLE=0x7f080215; //@string/IDS_DELETE_GROUP_TITLE
		public static final int IDS_DELETE_HISTORY; //@string/IDS_DELETE_HISTORY
		public static final int IDS_DELETE_HISTORY_DESC; //@string/IDS_DELETE_HISTORY_DESC
		public static final int IDS_DELETE_HISTORY_ERROR; //@string/IDS_DELETE_HISTORY_ERROR
		public static final int IDS_DELETE_JOURNAL_DESC=0x7f080219; //@string/IDS_DELETE_JOURNAL_DESC
		public static final int IDS_DELETE_JOURNAL_ENTRY=0x7f08021a; //@string/IDS_DELETE_JOURNAL_ENTRY
		public static final int IDS_DELETE_JOURNAL_ITEM_CONFIRM=0x7f08021b; //@string/IDS_DELETE_JOURNAL_ITEM_CONFIRM
		public static final int IDS_DELETE_MESSAGE_DESC=0x7f08021c; //@string/IDS_DELETE_MESSAGE_DESC
		public static final int IDS_DELETE_PANE=0x7f08021d; //@string/IDS_DELETE_PANE
		public static final int IDS_DELETE_REDIAL_LIST=0x7f08021e; //@string/IDS_DELETE_REDIAL_LIST
		public static final int IDS_DELETE_SELECTED_ENTRIES=0x7f08021f; //@string/IDS_DELETE_SELECTED_ENTRIES
		public static final int IDS_DELETE_TASK; //@string/IDS_DELETE_TASK
		public static final int IDS_DELETE_TASK_DESC=0x7f080221; //@string/IDS_DELETE_TASK_DESC
		public static final int IDS_DELETE_TASK_SELECTED_DESC=0x7f080222; //@string/IDS_DELETE_TASK_SELECTED_DESC
		public static final int IDS_DELNOTE=0x7f080223; //@string/IDS_DELNOTE
		public static final int IDS_DENIED_ACCESS_TO_MEDIA_HARDWARE=0x7f080224; //@string/IDS_DENIED_ACCESS_TO_MEDIA_HARDWARE
		public static final int IDS_DEPARTMENT=0x7f080225; //@string/IDS_DEPARTMENT
		public static final int IDS_DESCRIPTION=0x7f080226; //@string/IDS_DESCRIPTION
		public static final int IDS_DESIGNATION=0x7f080227; //@string/IDS_DESIGNATION
		public static final int IDS_DETAILS; //@string/IDS_DETAILS
		public static final int IDS_DETAILSEARCH=0x7f080229; //@string/IDS_DETAILSEARCH
		public static final int IDS_DEVELOPED_BY_ESTOS=0x7f08022a; //@string/IDS_DEVELOPED_BY_ESTOS
		public static final int IDS_DEVELOPER_LABEL=0x7f08022b; //@string/IDS_DEVELOPER_LABEL
		public static final int IDS_DIALING=0x7f08022c; //@string/IDS_DIALING
		public static final int IDS_DIALOG_PARTNER=0x7f08022d; //@string/IDS_DIALOG_PARTNER
		public static final int IDS_DIALOG_WINDOW_HOW_LONG=0x7f08022e; //@string/IDS_DIALOG_WINDOW_HOW_LONG
		public static final int IDS_DIALPAD=0x7f08022f; //@string/IDS_DIALPAD
		public static final int IDS_DIALSELECTION; //@string/IDS_DIALSELECTION
		public static final int IDS_DIAL_DIGITS=0x7f080231; //@string/IDS_DIAL_DIGITS
		public static final int IDS_DIAL_DIGITS_MAC=0x7f080232; //@string/IDS_DIAL_DIGITS_MAC
		public static final int IDS_DIAL_NUMBER; //@string/IDS_DIAL_NUMBER
		public static final int IDS_DIAL_NUMBER_X=0x7f080234; //@string/IDS_DIAL_NUMBER_X
		public static final int IDS_DIRECTWEBLINK=0x7f080235; //@string/IDS_DIRECTWEBLINK
		public static final int IDS_DISABLE_REMINDER=0x7f080236; //@string/IDS_DISABLE_REMINDER
		public static final int IDS_DISCARD_CHANGES=0x7f080237; //@string/IDS_DISCARD_CHANGES
		public static final int IDS_DISPLAYNAME=0x7f080238; //@string/IDS_DISPLAYNAME
		public static final int IDS_DISPLAY_OPTIONS=0x7f080239; //@string/IDS_DISPLAY_OPTIONS
		public static final int IDS_DOMAINAUTHNOTENABLED=0x7f08023a; //@string/IDS_DOMAINAUTHNOTENABLED
		public static final int IDS_DOMAINLOGINFAILED=0x7f08023b; //@string/IDS_DOMAINLOGINFAILED
		public static final int IDS_DONCHANGE_NOTICE=0x7f08023c; //@string/IDS_DONCHANGE_NOTICE
		public static final int IDS_DONE=0x7f08023d; //@string/IDS_DONE
		public static final int IDS_DONE_DISMISS=0x7f08023e; //@string/IDS_DONE_DISMISS
		public static final int IDS_DONOTDISTURB_IS_SET=0x7f08023f; //@string/IDS_DONOTDISTURB_IS_SET
		public static final int IDS_DONOTDISTURB_REMOVE=0x7f080240; //@string/IDS_DONOTDISTURB_REMOVE
		public static final int IDS_DONOTDISTURB_SET=0x7f080241; //@string/IDS_DONOTDISTURB_SET
		public static final int IDS_DONTCHECKAGAIN=0x7f080242; //@string/IDS_DONTCHECKAGAIN
		public static final int IDS_DONTFADEOUT=0x7f080243; //@string/IDS_DONTFADEOUT
		public static final int IDS_DONT_CLOSE_AUTOMATICALLY=0x7f080244; //@string/IDS_DONT_CLOSE_AUTOMATICALLY
		public static final int IDS_DONT_SHOW_HINT_AGAIN; //@string/IDS_DONT_SHOW_HINT_AGAIN
		public static final int IDS_DRAG_DROP_DESCRIPTION=0x7f080246; //@string/IDS_DRAG_DROP_DESCRIPTION
		public static final int IDS_DROPITEMHERE=0x7f080247; //@string/IDS_DROPITEMHERE
		public static final int IDS_DUEDATE_BEFORE_STARTDATE=0x7f080248; //@string/IDS_DUEDATE_BEFORE_STARTDATE
		public static final int IDS_DUE_FOR_ONEDAY=0x7f080249; //@string/IDS_DUE_FOR_ONEDAY
		public static final int IDS_DUE_FOR_ONEHOUR=0x7f08024a; //@string/IDS_DUE_FOR_ONEHOUR
		public static final int IDS_DUE_FOR_ONEMINUTE=0x7f08024b; //@string/IDS_DUE_FOR_ONEMINUTE
		public static final int IDS_DUE_FOR_ONE_DAY_EX=0x7f08024c; //@string/IDS_DUE_FOR_ONE_DAY_EX
		public static final int IDS_DUE_FOR_ONE_HOUR_EX=0x7f08024d; //@string/IDS_DUE_FOR_ONE_HOUR_EX
		public static final int IDS_DUE_FOR_ONE_MINUTE_EX=0x7f08024e; //@string/IDS_DUE_FOR_ONE_MINUTE_EX
		public static final int IDS_DUE_FOR_TWO_DAYS_EX=0x7f08024f; //@string/IDS_DUE_FOR_TWO_DAYS_EX
		public static final int IDS_DUE_FOR_X_DAYS=0x7f080250; //@string/IDS_DUE_FOR_X_DAYS
		public static final int IDS_DUE_FOR_X_DAYS_EX=0x7f080251; //@string/IDS_DUE_FOR_X_DAYS_EX
		public static final int IDS_DUE_FOR_X_HOURS=0x7f080252; //@string/IDS_DUE_FOR_X_HOURS
		public static final int IDS_DUE_FOR_X_HOURS_EX=0x7f080253; //@string/IDS_DUE_FOR_X_HOURS_EX
		public static final int IDS_DUE_FOR_X_MINUTES=0x7f080254; //@string/IDS_DUE_FOR_X_MINUTES
		public static final int IDS_DUE_FOR_X_MINUTES_EX=0x7f080255; //@string/IDS_DUE_FOR_X_MINUTES_EX
		public static final int IDS_DUE_IN=0x7f080256; //@string/IDS_DUE_IN
		public static final int IDS_DUE_IN_ONE_DAY=0x7f080257; //@string/IDS_DUE_IN_ONE_DAY
		public static final int IDS_DUE_IN_ONE_DAY_EX=0x7f080258; //@string/IDS_DUE_IN_ONE_DAY_EX
		public static final int IDS_DUE_IN_ONE_HOUR=0x7f080259; //@string/IDS_DUE_IN_ONE_HOUR
		public static final int IDS_DUE_IN_ONE_HOUR_EX=0x7f08025a; //@string/IDS_DUE_IN_ONE_HOUR_EX
		public static final int IDS_DUE_IN_ONE_MINUTE=0x7f08025b; //@string/IDS_DUE_IN_ONE_MINUTE
		public static final int IDS_DUE_IN_ONE_MINUTE_EX=0x7f08025c; //@string/IDS_DUE_IN_ONE_MINUTE_EX
		public static final int IDS_DUE_IN_TWO_DAYS_EX=0x7f08025d; //@string/IDS_DUE_IN_TWO_DAYS_EX
		public static final int IDS_DUE_IN_X_DAYS=0x7f08025e; //@string/IDS_DUE_IN_X_DAYS
		public static final int IDS_DUE_IN_X_DAYS_EX=0x7f08025f; //@string/IDS_DUE_IN_X_DAYS_EX
		public static final int IDS_DUE_IN_X_HOURS=0x7f080260; //@string/IDS_DUE_IN_X_HOURS
		public static final int IDS_DUE_IN_X_HOURS_EX=0x7f080261; //@string/IDS_DUE_IN_X_HOURS_EX
		public static final int IDS_DUE_IN_X_MINUTES=0x7f080262; //@string/IDS_DUE_IN_X_MINUTES
		public static final int IDS_DUE_IN_X_MINUTES_EX=0x7f080263; //@string/IDS_DUE_IN_X_MINUTES_EX
		public static final int IDS_DUE_NOW=0x7f080264; //@string/IDS_DUE_NOW
		public static final int IDS_DUE_NOW_EX=0x7f080265; //@string/IDS_DUE_NOW_EX
		public static final int IDS_DUE_ON=0x7f080266; //@string/IDS_DUE_ON
		public static final int IDS_DUE_ON_X_EX=0x7f080267; //@string/IDS_DUE_ON_X_EX
		public static final int IDS_DUMMY_DO_NOT_USE=0x7f080268; //@string/IDS_DUMMY_DO_NOT_USE
		public static final int IDS_DUPLICATEFOLDER=0x7f080269; //@string/IDS_DUPLICATEFOLDER
		public static final int IDS_DUPLICATE_NAME=0x7f08026a; //@string/IDS_DUPLICATE_NAME
		public static final int IDS_DURANCE; //@string/IDS_DURANCE
		public static final int IDS_DURATION; //@string/IDS_DURATION
		public static final int IDS_EDIT=0x7f08026d; //@string/IDS_EDIT
		public static final int IDS_EDIT_CONTACT=0x7f08026e; //@string/IDS_EDIT_CONTACT
		public static final int IDS_EDIT_CONTACT_DESC=0x7f08026f; //@string/IDS_EDIT_CONTACT_DESC
		public static final int IDS_EDIT_CONTACT_DESC_EX=0x7f080270; //@string/IDS_EDIT_CONTACT_DESC_EX
		public static final int IDS_EDIT_CONTACT_X=0x7f080271; //@string/IDS_EDIT_CONTACT_X
		public static final int IDS_EDIT_NEW_CONTACT=0x7f080272; //@string/IDS_EDIT_NEW_CONTACT
		public static final int IDS_EDIT_STATE_NOTE=0x7f080273; //@string/IDS_EDIT_STATE_NOTE
		public static final int IDS_EINSTELLUNGEN; //@string/IDS_EINSTELLUNGEN
		public static final int IDS_EINSTELLUNGEN_TELEFON=0x7f080275; //@string/IDS_EINSTELLUNGEN_TELEFON
		public static final int IDS_EMAIL=0x7f080276; //@string/IDS_EMAIL
		public static final int IDS_EMAILCONVERSATION=0x7f080277; //@string/IDS_EMAILCONVERSATION
		public static final int IDS_EMAIL_ADDRESS=0x7f080278; //@string/IDS_EMAIL_ADDRESS
		public static final int IDS_EMAIL_CONTACT_X=0x7f080279; //@string/IDS_EMAIL_CONTACT_X
		public static final int IDS_EMAIL_DESC=0x7f08027a; //@string/IDS_EMAIL_DESC
		public static final int IDS_EMAIL_LABEL=0x7f08027b; //@string/IDS_EMAIL_LABEL
		public static final int IDS_EMAIL_TO_ALL=0x7f08027c; //@string/IDS_EMAIL_TO_ALL
		public static final int IDS_EMAIL_VCF=0x7f08027d; //@string/IDS_EMAIL_VCF
		public static final int IDS_EMAIL_X=0x7f08027e; //@string/IDS_EMAIL_X
		public static final int IDS_EMBRACEWITHTEXT=0x7f08027f; //@string/IDS_EMBRACEWITHTEXT
		public static final int IDS_EMPTY_NOTE=0x7f080280; //@string/IDS_EMPTY_NOTE
		public static final int IDS_ENABLE_UCCONNECT=0x7f080281; //@string/IDS_ENABLE_UCCONNECT
		public static final int IDS_END_OF_CALL=0x7f080282; //@string/IDS_END_OF_CALL
		public static final int IDS_END_VIDEOCHAT=0x7f080283; //@string/IDS_END_VIDEOCHAT
		public static final int IDS_ENTER_IM_ADDRESS=0x7f080284; //@string/IDS_ENTER_IM_ADDRESS
		public static final int IDS_ENTER_LOCATION=0x7f080285; //@string/IDS_ENTER_LOCATION
		public static final int IDS_ENTER_MANUALLY=0x7f080286; //@string/IDS_ENTER_MANUALLY
		public static final int IDS_ENTER_NAME=0x7f080287; //@string/IDS_ENTER_NAME
		public static final int IDS_ENTER_NOTICE=0x7f080288; //@string/IDS_ENTER_NOTICE
		public static final int IDS_ENTER_PATTERN=0x7f080289; //@string/IDS_ENTER_PATTERN
		public static final int IDS_ENTER_PHONENUMBER=0x7f08028a; //@string/IDS_ENTER_PHONENUMBER
		public static final int IDS_ENTER_SEARCHSTRING_FOR_RESULTS=0x7f08028b; //@string/IDS_ENTER_SEARCHSTRING_FOR_RESULTS
		public static final int IDS_ENTER_SEARCH_TERM=0x7f08028c; //@string/IDS_ENTER_SEARCH_TERM
		public static final int IDS_ERROR; //@string/IDS_ERROR
		public static final int IDS_ERRORREPORT_DESCRIPTION=0x7f08028e; //@string/IDS_ERRORREPORT_DESCRIPTION
		public static final int IDS_ERRORREPORT_DESCRIPTION_PRE=0x7f08028f; //@string/IDS_ERRORREPORT_DESCRIPTION_PRE
		public static final int IDS_ERRORREPORT_DISCLAIMER=0x7f080290; //@string/IDS_ERRORREPORT_DISCLAIMER
		public static final int IDS_ERRORREPORT_DISCLAIMER_SHOW_LOGS=0x7f080291; //@string/IDS_ERRORREPORT_DISCLAIMER_SHOW_LOGS
		public static final int IDS_ERRORREPORT_SEND=0x7f080292; //@string/IDS_ERRORREPORT_SEND
		public static final int IDS_ERROR_ADDITIONAL_INFORMATION=0x7f080293; //@string/IDS_ERROR_ADDITIONAL_INFORMATION
		public static final int IDS_ERROR_ADD_FAVORITE=0x7f080294; //@string/IDS_ERROR_ADD_FAVORITE
		public static final int IDS_ERROR_ADD_TO_ADDRESSBOOK=0x7f080295; //@string/IDS_ERROR_ADD_TO_ADDRESSBOOK
		public static final int IDS_ERROR_ADD_TO_FAVORITES; //@string/IDS_ERROR_ADD_TO_FAVORITES
		public static final int IDS_ERROR_APP_VERSION_COMPATIBILITY; //@string/IDS_ERROR_APP_VERSION_COMPATIBILITY
		public static final int IDS_ERROR_APP_VERSION_TOO_OLD; //@string/IDS_ERROR_APP_VERSION_TOO_OLD
		public static final int IDS_ERROR_AVCALL_GENERIC_ERROR=0x7f080299; //@string/IDS_ERROR_AVCALL_GENERIC_ERROR
		public static final int IDS_ERROR_AVCALL_NO_USER_MEDIA=0x7f08029a; //@string/IDS_ERROR_AVCALL_NO_USER_MEDIA
		public static final int IDS_ERROR_AVCALL_TARGET_UNKNOWN=0x7f08029b; //@string/IDS_ERROR_AVCALL_TARGET_UNKNOWN
		public static final int IDS_ERROR_CANT_CHANGE_DONOTDISTURB=0x7f08029c; //@string/IDS_ERROR_CANT_CHANGE_DONOTDISTURB
		public static final int IDS_ERROR_CANT_CHANGE_NEWPASSWORD=0x7f08029d; //@string/IDS_ERROR_CANT_CHANGE_NEWPASSWORD
		public static final int IDS_ERROR_CANT_CHANGE_REMOTEOFFICE=0x7f08029e; //@string/IDS_ERROR_CANT_CHANGE_REMOTEOFFICE
		public static final int IDS_ERROR_DELETE_CHAT_HISTORY; //@string/IDS_ERROR_DELETE_CHAT_HISTORY
		public static final int IDS_ERROR_DELETE_JOURNAL_ENTRY; //@string/IDS_ERROR_DELETE_JOURNAL_ENTRY
		public static final int IDS_ERROR_DELETE_TASK; //@string/IDS_ERROR_DELETE_TASK
		public static final int IDS_ERROR_EPROVIDR_INIT=0x7f0802a2; //@string/IDS_ERROR_EPROVIDR_INIT
		public static final int IDS_ERROR_FEEDBACK=0x7f0802a3; //@string/IDS_ERROR_FEEDBACK
		public static final int IDS_ERROR_GET_CHAT=0x7f0802a4; //@string/IDS_ERROR_GET_CHAT
		public static final int IDS_ERROR_GET_CHAT_HISTORY; //@string/IDS_ERROR_GET_CHAT_HISTORY
		public static final int IDS_ERROR_GET_CONTACT_REQUESTS; //@string/IDS_ERROR_GET_CONTACT_REQUESTS
		public static final int IDS_ERROR_GET_FAVORITES; //@string/IDS_ERROR_GET_FAVORITES
		public static final int IDS_ERROR_GET_JOURNAL=0x7f0802a8; //@string/IDS_ERROR_GET_JOURNAL
		public static final int IDS_ERROR_GET_MY_PRESENCE; //@string/IDS_ERROR_GET_MY_PRESENCE
		public static final int IDS_ERROR_GET_TASKS; //@string/IDS_ERROR_GET_TASKS
		public static final int IDS_ERROR_HTTP_400=0x7f0802ab; //@string/IDS_ERROR_HTTP_400
		public static final int IDS_ERROR_HTTP_404=0x7f0802ac; //@string/IDS_ERROR_HTTP_404
		public static final int IDS_ERROR_HTTP_405=0x7f0802ad; //@string/IDS_ERROR_HTTP_405
		public static final int IDS_ERROR_HTTP_409=0x7f0802ae; //@string/IDS_ERROR_HTTP_409
		public static final int IDS_ERROR_HTTP_424=0x7f0802af; //@string/IDS_ERROR_HTTP_424
		public static final int IDS_ERROR_HTTP_500=0x7f0802b0; //@string/IDS_ERROR_HTTP_500
		public static final int IDS_ERROR_HTTP_502=0x7f0802b1; //@string/IDS_ERROR_HTTP_502
		public static final int IDS_ERROR_HTTP_503=0x7f0802b2; //@string/IDS_ERROR_HTTP_503
		public static final int IDS_ERROR_HTTP_504=0x7f0802b3; //@string/IDS_ERROR_HTTP_504
		public static final int IDS_ERROR_HTTP_GENERAL=0x7f0802b4; //@string/IDS_ERROR_HTTP_GENERAL
		public static final int IDS_ERROR_IN=0x7f0802b5; //@string/IDS_ERROR_IN
		public static final int IDS_ERROR_INITIATE_CHAT; //@string/IDS_ERROR_INITIATE_CHAT
		public static final int IDS_ERROR_INSUFFICIENT_MEMORY=0x7f0802b7; //@string/IDS_ERROR_INSUFFICIENT_MEMORY
		public static final int IDS_ERROR_INVALID_REGEXPRESSION=0x7f0802b8; //@string/IDS_ERROR_INVALID_REGEXPRESSION
		public static final int IDS_ERROR_INVALID_RESPONSE; //@string/IDS_ERROR_INVALID_RESPONSE
		public static final int IDS_ERROR_LOGIN; //@string/IDS_ERROR_LOGIN
		public static final int IDS_ERROR_LOGIN_BAD_GATEWAY; //@string/IDS_ERROR_LOGIN_BAD_GATEWAY
		public static final int IDS_ERROR_LOGIN_INVALID_CREDENTIALS; //@string/IDS_ERROR_LOGIN_INVALID_CREDENTIALS
		public static final int IDS_ERROR_LOGIN_INVALID_HOST; //@string/IDS_ERROR_LOGIN_INVALID_HOST
		public static final int IDS_ERROR_LOGIN_MISSING_HOST; //@string/IDS_ERROR_LOGIN_MISSING_HOST
		public static final int IDS_ERROR_LOGIN_MISSING_USER; //@string/IDS_ERROR_LOGIN_MISSING_USER
		public static final int IDS_ERROR_LOGIN_NO_CONNECTION; //@string/IDS_ERROR_LOGIN_NO_CONNECTION
		public static final int IDS_ERROR_LOGIN_SSL_FAILED; //@string/IDS_ERROR_LOGIN_SSL_FAILED
		public static final int IDS_ERROR_NO_NAME_OR_INVALID_APPPATH=0x7f0802c2; //@string/IDS_ERROR_NO_NAME_OR_INVALID_APPPATH
		public static final int IDS_ERROR_OCCURRED; //@string/IDS_ERROR_OCCURRED
		public static final int IDS_ERROR_PROCESS_FAV_REQUEST; //@string/IDS_ERROR_PROCESS_FAV_REQUEST
		public static final int IDS_ERROR_PUT_CHAT_MESSAGE=0x7f0802c5; //@string/IDS_ERROR_PUT_CHAT_MESSAGE
		public static final int IDS_ERROR_PUT_LINE_CHANGE_DND; //@string/IDS_ERROR_PUT_LINE_CHANGE_DND
		public static final int IDS_ERROR_PUT_LINE_CHANGE_FORWARDING; //@string/IDS_ERROR_PUT_LINE_CHANGE_FORWARDING
		public static final int IDS_ERROR_PUT_LINE_CHANGE_NAME; //@string/IDS_ERROR_PUT_LINE_CHANGE_NAME
		public static final int IDS_ERROR_PUT_LINE_SET_PRIMARY; //@string/IDS_ERROR_PUT_LINE_SET_PRIMARY
		public static final int IDS_ERROR_PUT_TASK_STATE; //@string/IDS_ERROR_PUT_TASK_STATE
		public static final int IDS_ERROR_REMOVE_FAVORITE; //@string/IDS_ERROR_REMOVE_FAVORITE
		public static final int IDS_ERROR_SEARCH_CONTACTS; //@string/IDS_ERROR_SEARCH_CONTACTS
		public static final int IDS_ERROR_SERVICE_VERSION_TOO_OLD; //@string/IDS_ERROR_SERVICE_VERSION_TOO_OLD
		public static final int IDS_ERROR_SET_JOURNAL_READ_STATE; //@string/IDS_ERROR_SET_JOURNAL_READ_STATE
		public static final int IDS_ERROR_SET_PERMISSIONLEVEL; //@string/IDS_ERROR_SET_PERMISSIONLEVEL
		public static final int IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR; //@string/IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR
		public static final int IDS_ERROR_SUFFIX_NO_CONNECTION=0x7f0802d1; //@string/IDS_ERROR_SUFFIX_NO_CONNECTION
		public static final int IDS_LOGGING=0x7f08040e;
		public static final int IDS_LOGIN;
		public static final int IDS_LOGIN_ACCOUNT=0x7f080410;
		public static final int IDS_LOGIN_DATA_HINT=0x7f080411;
		public static final int IDS_LOGIN_ELLIPSIS=0x7f080412;
		public static final int IDS_LOGIN_SSL_FAILED_HTTP_SUGGESTION=0x7f080413;
		public static final int IDS_LOGIN_USING_QR_CODE=0x7f080414;
		public static final int IDS_LOGOUT;
		public static final int IDS_LOGOUT_SUCCESS_INFO;
		public static final int IDS_LOG_ARCHIVE_CREATION_FAILED;
		public static final int IDS_LONG=0x7f080418;
		public static final int IDS_LOOKUP;
		public static final int IDS_LOTUSNOTES=0x7f08041a;
		public static final int IDS_LOTUSNOTES_ERROR_NOACCESS=0x7f08041b;
		public static final int IDS_LOTUSNOTES_FOLDER=0x7f08041c;
		public static final int IDS_MAILING_LIST_INCOMPLETE=0x7f08041d;
		public static final int IDS_MAIL_ADDRESS =0x7f08041e;
		public static final int IDS_MAKECALL=0x7f08041f;
		public static final int IDS_MAKECALL_REMOTECONTROL;
		public static final int IDS_MAKECALL_REMOTECONTROL_HANDSET=0x7f080421;
		public static final int IDS_MAKECALL_REMOTEOFFICE;
		public static final int IDS_MAKECALL_SMARTPHONE;
		public static final int IDS_MAKECALL_SOFTPHONE=0x7f080424;
		public static final int IDS_MAKECONVERSATIONLEADER =0x7f080425;
		public static final int IDS_MAKE_CALL_BUSINESS=0x7f080426;
		public static final int IDS_MAKE_CALL_MOBIL =0x7f080427;
		public static final int IDS_MANAGE=0x7f080428;
		public static final int IDS_MANAGE_CONTACT =0x7f080429;
		public static final int IDS_MANAGE_CONTACT_DESC =0x7f08042a;
		public static final int IDS_MAP=0x7f08042b;
		public static final int IDS_MAPI_SESSION_EXPIRED=0x7f08042c;
		public static final int IDS_MAPI_SESSION_INVALID=0x7f08042d;
		public static final int IDS_MAP_DESC=0x7f08042e;
		public static final int IDS_MARKALL=0x7f08042f;
		public static final int IDS_MARKPLANNEDCALLREAD =0x7f080430;
		public static final int IDS_MARK_ALL_AS_PROCESSED =0x7f080431;
		public static final int IDS_MARK_ALL_AS_PROCESSED_DESC =0x7f080432;
		public static final int IDS_MARK_ALL_AS_READ =0x7f080433;
		public static final int IDS_MARK_AS_PROCESSED =0x7f080434;
		public static final int IDS_MARK_AS_PROCESSED_DESC =0x7f080435;
		public static final int IDS_MARK_AS_READ;
		public static final int IDS_MARK_AS_UNPROCESSED =0x7f080437;
		public static final int IDS_MARK_AS_UNREAD =0x7f080438;
		public static final int IDS_MATCH =0x7f080439;
		public static final int IDS_ME =0x7f08043a;
		public static final int IDS_MEMBERS =0x7f08043b;
		public static final int IDS_MEMO_UNSAFED=0x7f08043c;
		public static final int IDS_MENU_EINSTELLUNGEN =0x7f08043d;
		public static final int IDS_MENU_EINSTELLUNGEN_LIZENZ=0x7f08043e;
		public static final int IDS_MENU_EINSTELLUNGEN_TELEFON=0x7f08043f;
		public static final int IDS_MENU_EXTRA=0x7f080440;
		public static final int IDS_MENU_FEEDBACK =0x7f080441;
		public static final int IDS_MERGE_CALLS =0x7f080442;
		public static final int IDS_MESSAGE =0x7f080443;
		public static final int IDS_MESSAGEWINDOW =0x7f080444;
		public static final int IDS_MESSAGE_ANSWER =0x7f080445;
		public static final int IDS_MESSAGE_FROM=0x7f080446;
		public static final int IDS_MESSAGE_REPLY =0x7f080447;
		public static final int IDS_METADIRECTORY =0x7f080448;
		public static final int IDS_METADIRECTORY_ON =0x7f080449;
		public static final int IDS_METAFIELDNAME_ABTEILUNG;
		public static final int IDS_METAFIELDNAME_ANBIETER =0x7f08044b;
		public static final int IDS_METAFIELDNAME_ANGEZEIGTERNAME=0x7f08044c;
		public static final int IDS_METAFIELDNAME_BENUTZER =0x7f08044d;
		public static final int IDS_METAFIELDNAME_BETREFF=0x7f08044e;
		public static final int IDS_METAFIELDNAME_BUERO=0x7f08044f;
		public static final int IDS_METAFIELDNAME_BUNDESLANDGESCHAEFTLICH =0x7f080450;
		public static final int IDS_METAFIELDNAME_BUNDESLANDPRIVAT =0x7f080451;
		public static final int IDS_METAFIELDNAME_BUNDESLANDWEITERE =0x7f080452;
		public static final int IDS_METAFIELDNAME_CONNECTIONID =0x7f080453;
		public static final int IDS_METAFIELDNAME_DATUM=0x7f080454;
		public static final int IDS_METAFIELDNAME_DAUER=0x7f080455;
		public static final int IDS_METAFIELDNAME_DIRECTOPENCONTACT =0x7f080456;
		public static final int IDS_METAFIELDNAME_DIRECTWEBLINK =0x7f080457;
		public static final int IDS_METAFIELDNAME_EMAIL=0x7f080458;
		public static final int IDS_METAFIELDNAME_EMAIL2 =0x7f080459;
		public static final int IDS_METAFIELDNAME_EMAIL3 =0x7f08045a;
		public static final int IDS_METAFIELDNAME_ENDEZEIT =0x7f08045b;
		public static final int IDS_METAFIELDNAME_FAXGESCHAEFTLICH =0x7f08045c;
		public static final int IDS_METAFIELDNAME_FAXPRIVAT =0x7f08045d;
		public static final int IDS_METAFIELDNAME_FIRMA =0x7f08045e;
		public static final int IDS_METAFIELDNAME_GANZTAEGIG =0x7f08045f;
		public static final int IDS_METAFIELDNAME_INDEX =0x7f080460;
		public static final int IDS_METAFIELDNAME_KATEGORIEN=0x7f080461;
		public static final int IDS_METAFIELDNAME_KONTAKTBILDPFAD =0x7f080462;
		public static final int IDS_METAFIELDNAME_KONTAKTDBID =0x7f080463;
		public static final int IDS_METAFIELDNAME_KONTAKTENTRYID=0x7f080464;
		public static final int IDS_METAFIELDNAME_KONTAKTSTOREID=0x7f080465;
		public static final int IDS_METAFIELDNAME_KONTROLLERINDIKATOR=0x7f080466;
		public static final int IDS_METAFIELDNAME_KUNDENNUMMER=0x7f080467;
		public static final int IDS_METAFIELDNAME_LANDGESCHAEFTLICH=0x7f080468;
		public static final int IDS_METAFIELDNAME_LANDPRIVAT=0x7f080469;
		public static final int IDS_METAFIELDNAME_LANDWEITERE=0x7f08046a;
		public static final int IDS_METAFIELDNAME_MSN =0x7f08046b;
		public static final int IDS_METAFIELDNAME_NACHNAME =0x7f08046c;
		public static final int IDS_METAFIELDNAME_NOTIZ =0x7f08046d;
		public static final int IDS_METAFIELDNAME_PAGER =0x7f08046e;
		public static final int IDS_METAFIELDNAME_POSITION;
		public static final int IDS_METAFIELDNAME_POSTLEITZAHLGESCHAEFTLICH =0x7f080470;
		public static final int IDS_METAFIELDNAME_POSTLEITZAHLPRIVAT =0x7f080471;
		public static final int IDS_METAFIELDNAME_POSTLEITZAHLWEITERE =0x7f080472;
		public static final int IDS_METAFIELDNAME_PRIVATGESPRAECH =0x7f080473;
		public static final int IDS_METAFIELDNAME_PROJEKTPIN =0x7f080474;
		public static final int IDS_METAFIELDNAME_SICHERHEITSSTUFENORMAL =0x7f080475;
		public static final int IDS_METAFIELDNAME_SICHERHEITSSTUFEPERSOENLICH=0x7f080476;
		public static final int IDS_METAFIELDNAME_SICHERHEITSSTUFEPRIVAT=0x7f080477;
		public static final int IDS_METAFIELDNAME_SICHERHEITSSTUFEVERTRAULICH =0x7f080478;
		public static final int IDS_METAFIELDNAME_SIPADRESSE =0x7f080479;
		public static final int IDS_METAFIELDNAME_STADTGESCHAEFTLICH=0x7f08047a;
		public static final int IDS_METAFIELDNAME_STADTPRIVAT =0x7f08047b;
		public static final int IDS_METAFIELDNAME_STADTWEITERE=0x7f08047c;
		public static final int IDS_METAFIELDNAME_STARTZEIT =0x7f08047d;
		public static final int IDS_METAFIELDNAME_STATUSABWESEND =0x7f08047e;
		public static final int IDS_METAFIELDNAME_STATUSBESCHAEFTIGT=0x7f08047f;
		public static final int IDS_METAFIELDNAME_STATUSFREI =0x7f080480;
		public static final int IDS_METAFIELDNAME_STATUSMITVORBEHALT=0x7f080481;
		public static final int IDS_METAFIELDNAME_STRASSEGESCHAEFTLICH=0x7f080482;
		public static final int IDS_METAFIELDNAME_STRASSEPRIVAT=0x7f080483;
		public static final int IDS_METAFIELDNAME_STRASSEWEITERE =0x7f080484;
		public static final int IDS_METAFIELDNAME_TELEFONASSISTENT =0x7f080485;
		public static final int IDS_METAFIELDNAME_TELEFONAUTO =0x7f080486;
		public static final int IDS_METAFIELDNAME_TELEFONCALLBACK =0x7f080487;
		public static final int IDS_METAFIELDNAME_TELEFONFIRMA =0x7f080488;
		public static final int IDS_METAFIELDNAME_TELEFONGESCHAEFTLICH=0x7f080489;
		public static final int IDS_METAFIELDNAME_TELEFONGESCHAEFTLICH2 =0x7f08048a;
		public static final int IDS_METAFIELDNAME_TELEFONISDN =0x7f08048b;
		public static final int IDS_METAFIELDNAME_TELEFONJOURNAL =0x7f08048c;
		public static final int IDS_METAFIELDNAME_TELEFONMOBIL =0x7f08048d;
		public static final int IDS_METAFIELDNAME_TELEFONNUMMER =0x7f08048e;
		public static final int IDS_METAFIELDNAME_TELEFONPRIMAER =0x7f08048f;
		public static final int IDS_METAFIELDNAME_TELEFONPRIVAT =0x7f080490;
		public static final int IDS_METAFIELDNAME_TELEFONPRIVAT2 =0x7f080491;
		public static final int IDS_METAFIELDNAME_TELEFONRADIO =0x7f080492;
		public static final int IDS_METAFIELDNAME_TELEFONTTYTTD =0x7f080493;
		public static final int IDS_METAFIELDNAME_TYPE=0x7f080494;
		public static final int IDS_METAFIELDNAME_VORNAME =0x7f080495;
		public static final int IDS_METAFIELDNAME_WEBSEITE =0x7f080496;
		public static final int IDS_METAFIELDNAME_WICHTIGKEITHOCH =0x7f080497;
		public static final int IDS_METAFIELDNAME_WICHTIGKEITNIEDRIG=0x7f080498;
		public static final int IDS_METAFIELDNAME_WICHTIGKEITNORMAL=0x7f080499;
		public static final int IDS_METAFIELDNAME_ZEIT =0x7f08049a;
		public static final int IDS_META_DIRECTORY=0x7f08049b;
		public static final int IDS_MIC =0x7f08049c;
		public static final int IDS_MINIMIZE=0x7f08049d;
		public static final int IDS_MINIMIZE_MAC=0x7f08049e;
		public static final int IDS_MINUTE=0x7f08049f;
		public static final int IDS_MINUTES =0x7f0804a0;
		public static final int IDS_MISC_ACTIONS =0x7f0804a1;
		public static final int IDS_MISSED_CALL=0x7f0804a2;
		public static final int IDS_MISSED_CALLS=0x7f0804a3;
		public static final int IDS_MISSED_CALL_EXTERNAL=0x7f0804a4;
		public static final int IDS_MISSED_CALL_FROM=0x7f0804a5;
		public static final int IDS_MISSED_CALL_INTERNAL=0x7f0804a6;
		public static final int IDS_MISSING_FOLDERRIGHTS =0x7f0804a7;
		public static final int IDS_MISSING_PERMISSIONS=0x7f0804a8;
		public static final int IDS_MOBILE_PHONE=0x7f0804a9;
		public static final int IDS_MOBILE_SERVICE=0x7f0804aa;
		public static final int IDS_MODERATOR =0x7f0804ab;
		public static final int IDS_MONITOR =0x7f0804ac;
		public static final int IDS_MONTH=0x7f0804ad;
		public static final int IDS_MORE=0x7f0804ae;
		public static final int IDS_MOVE=0x7f0804af;
		public static final int IDS_MSG_SEND=0x7f0804b0;
		public static final int IDS_MSG_TO;
		public static final int IDS_MSN =0x7f0804b2;
		public static final int IDS_MS_OUTLOOK=0x7f0804b3;
		public static final int IDS_MULTIPLE_PLANNED_CALLS=0x7f0804b4;
		public static final int IDS_MY_APPOINTMENT =0x7f0804b5;
		public static final int IDS_MY_CALENDAR =0x7f0804b6;
		public static final int IDS_MY_CALL=0x7f0804b7;
		public static final int IDS_MY_DATA=0x7f0804b8;
		public static final int IDS_MY_INBOX=0x7f0804b9;
		public static final int IDS_MY_JOURNAL=0x7f0804ba;
		public static final int IDS_MY_LINES=0x7f0804bb;
		public static final int IDS_MY_OWN_PRESENCE=0x7f0804bc;
		public static final int IDS_MY_PAGE=0x7f0804bd;
		public static final int IDS_MY_PHONELINE=0x7f0804be;
		public static final int IDS_MY_PHONELINESTATE=0x7f0804bf;
		public static final int IDS_MY_PHONELINE_REDIRECTED =0x7f0804c0;
		public static final int IDS_MY_STATE=0x7f0804c1;
		public static final int IDS_NAME =0x7f0804c2;
		public static final int IDS_NAMEFOR=0x7f0804c3;
		public static final int IDS_NAMELINE=0x7f0804c4;
		public static final int IDS_NAMESEARCH=0x7f0804c5;
		public static final int IDS_NATIVE_CAM_INIT_ERROR;
		public static final int IDS_NEW =0x7f0804c7;
		public static final int IDS_NEWEST_ON_TOP=0x7f0804c8;
		public static final int IDS_NEWPASSWORD_SET =0x7f0804c9;
		public static final int IDS_NEW_CALLS=0x7f0804ca;
		public static final int IDS_NEW_CHAT=0x7f0804cb;
		public static final int IDS_NEW_CONTACT=0x7f0804cc;
		public static final int IDS_NEW_CONTACTS=0x7f0804cd;
		public static final int IDS_NEW_CONTACT_SHORT=0x7f0804ce;
		public static final int IDS_NEW_ELLIPSIS=0x7f0804cf;
		public static final int IDS_NEW_EMAILS=0x7f0804d0;
		public static final int IDS_NEW_MESSAGE=0x7f0804d1;
		public static final int IDS_NEW_MESSAGE_DESC=0x7f0804d2;
		public static final int IDS_NEW_MESSAGE_NOTIFICATION=0x7f0804d3;
		public static final int IDS_NEW_PENDING_TASKS;
		public static final int IDS_NEW_SUBGROUP=0x7f0804d5;
		public static final int IDS_NEW_UMESSAGE;
		public static final int IDS_NEW_UMESSAGE_DISPLAY_NOW =0x7f0804d7;
		public static final int IDS_NEXT_APPOINTMENT =0x7f0804d8;
		public static final int IDS_NG_WEBSERVER_URL_HINT=0x7f0804d9;
		public static final int IDS_NO;
		public static final int IDS_NOCONNECT_PN_SERVER =0x7f0804db;
		public static final int IDS_NOMATCH =0x7f0804dc;
		public static final int IDS_NOMOREUSERS =0x7f0804dd;
		public static final int IDS_NONE=0x7f0804de;
		public static final int IDS_NOTEHINT=0x7f0804df;
		public static final int IDS_NOTERMINALLICENSES=0x7f0804e0;
		public static final int IDS_NOTHING_SELECTED;
		public static final int IDS_NOTICE;
		public static final int IDS_NOTICE_FORWARD_OFF =0x7f0804e3;
		public static final int IDS_NOTICE_FORWARD_ON=0x7f0804e4;
		public static final int IDS_NOTICE_NO_AV_CALLS_WHEN_TERMINATED =0x7f0804e5;
		public static final int IDS_NOTSTARTED;
		public static final int IDS_NOT_ACTIVATE=0x7f0804e7;
		public static final int IDS_NOT_AVAILABLE;
		public static final int IDS_NOT_CONNECTED =0x7f0804e9;
		public static final int IDS_NOT_IMPLEMENTED=0x7f0804ea;
		public static final int IDS_NOT_KNOWN_YET=0x7f0804eb;
		public static final int IDS_NOT_SAVED_YET=0x7f0804ec;
		public static final int IDS_NO_ACTION =0x7f0804ed;
		public static final int IDS_NO_ACTUAL_APPOINTMENTS;
		public static final int IDS_NO_APPOINTMENT_NEXT24HRS =0x7f0804ef;
		public static final int IDS_NO_CALLBACK_NUMBER;
		public static final int IDS_NO_CERTIFICATES=0x7f0804f1;
		public static final int IDS_NO_CONTACTS=0x7f0804f2;
		public static final int IDS_NO_CONTACT_FOUND=0x7f0804f3;
		public static final int IDS_NO_CTI_USERS_FOUND=0x7f0804f4;
		public static final int IDS_NO_DATA_AVAILABLE=0x7f0804f5;
		public static final int IDS_NO_DATE;
		public static final int IDS_NO_DUE_DATE =0x7f0804f7;
		public static final int IDS_NO_EMAIL_APP;
		public static final int IDS_NO_ENTRIES=0x7f0804f9;
		public static final int IDS_NO_EXACT_PHONENUMBER =0x7f0804fa;
		public static final int IDS_NO_FURTHER_APPOINTMENT_NEXT24HRS=0x7f0804fb;
		public static final int IDS_NO_GROUPS_FOUND=0x7f0804fc;
		public static final int IDS_NO_LINES_AVAILABLE=0x7f0804fd;
		public static final int IDS_NO_MAPS_APP;
		public static final int IDS_NO_MATCH_FOR_SEARCH;
		public static final int IDS_NO_NOTICE_SET;
		public static final int IDS_NO_PHONENUMBER =0x7f080501;
		public static final int IDS_NO_PROFILENAME_GIVEN=0x7f080502;
		public static final int IDS_NO_PROJECT=0x7f080503;
		public static final int IDS_NO_SUBJECT;
		public static final int IDS_NO_TRAYICON=0x7f080505;
		public static final int IDS_NO_UNPROCESSED_ENTRIES=0x7f080506;
		public static final int IDS_NO_VALID_PHONENUMBER=0x7f080507;
		public static final int IDS_NULL_CERT=0x7f080508;
		public static final int IDS_NUMBERFORMAT_DIALABLE=0x7f080509;
		public static final int IDS_NUMBERFORMAT_DIN=0x7f08050a;
		public static final int IDS_NUMBERFORMAT_DIN_INTERNAL=0x7f08050b;
		public static final int IDS_NUMBERFORMAT_READABLE=0x7f08050c;
		public static final int IDS_NUMBERFORMAT_READABLE_INTERNAL=0x7f08050d;
		public static final int IDS_NUMBERFORMAT_WITHOUT=0x7f08050e;
		public static final int IDS_NUMBERFORMAT_WITHOUT_INTERNAL=0x7f08050f;
		public static final int IDS_NUMBERISHIDDEN=0x7f080510;
		public static final int IDS_NUMBERISVISIBLE=0x7f080511;
		public static final int IDS_NUMBERUNKNOWN=0x7f080512;
		public static final int IDS_NUMBER_OF_CALLS_FORMAT=0x7f080513;
		public static final int IDS_ODBC=0x7f080514;
		public static final int IDS_OEM_COMPANYEMAIL=0x7f080515;
		public static final int IDS_OEM_COMPANYNAME=0x7f080516;
		public static final int IDS_OEM_COMPANYWEBSITE;
		public static final int IDS_OEM_PN_ADSNAPIN_LONG=0x7f080518;
		public static final int IDS_OEM_PN_ADSNAPIN_SHORT=0x7f080519;
		public static final int IDS_OEM_PN_CCG_LONG=0x7f08051a;
		public static final int IDS_OEM_PN_CCG_SHORT=0x7f08051b;
		public static final int IDS_OEM_PN_CTICLIENTONE_LONG=0x7f08051c;
		public static final int IDS_OEM_PN_CTICLIENTONE_SHORT=0x7f08051d;
		public static final int IDS_OEM_PN_CTICLIENT_LONG=0x7f08051e;
		public static final int IDS_OEM_PN_CTICLIENT_SHORT;
		public static final int IDS_OEM_PN_DEPRECATED_CTISERVER_LONG=0x7f0808a6;
		public static final int IDS_OEM_PN_DEPRECATED_CTISERVER_SHORT=0x7f0808a7;
		public static final int IDS_OEM_PN_EEWSCALSVC_LONG=0x7f080520;
		public static final int IDS_OEM_PN_EEWSCALSVC_SHORT=0x7f080521;
		public static final int IDS_OEM_PN_EMAPICALSVC_LONG=0x7f080522;
		public static final int IDS_OEM_PN_EMAPICALSVC_SHORT=0x7f080523;
		public static final int IDS_OEM_PN_ESTATICSVC_LONG=0x7f080524;
		public static final int IDS_OEM_PN_ESTATICSVC_SHORT=0x7f080525;
		public static final int IDS_OEM_PN_GOCLIENT_LONG=0x7f080526;
		public static final int IDS_OEM_PN_GOCLIENT_SHORT=0x7f080527;
		public static final int IDS_OEM_PN_GOSERVER_LONG=0x7f080528;
		public static final int IDS_OEM_PN_GOSERVER_SHORT=0x7f080529;
		public static final int IDS_OEM_PN_METADIRECTORY_LONG=0x7f08052a;
		public static final int IDS_OEM_PN_METADIRECTORY_SHORT=0x7f08052b;
		public static final int IDS_OEM_PN_MOBILESERVICE_LONG=0x7f08052c;
		public static final int IDS_OEM_PN_MOBILESERVICE_SHORT;
		public static final int IDS_OEM_PN_MULTILINE_LONG=0x7f08052e;
		public static final int IDS_OEM_PN_MULTILINE_SHORT=0x7f08052f;
		public static final int IDS_OEM_PN_PHONETOOLS_LONG=0x7f080530;
		public static final int IDS_OEM_PN_PHONETOOLS_SHORT=0x7f080531;
		public static final int IDS_OEM_PN_SIPPROXY_LONG=0x7f080532;
		public static final int IDS_OEM_PN_SIPPROXY_SHORT=0x7f080533;
		public static final int IDS_OEM_PN_UCSERVER_LONG=0x7f080534;
		public static final int IDS_OEM_PN_UCSERVER_SHORT;
		public static final int IDS_REMOVE_FILTERLINKS=0x7f080676;
		public static final int IDS_REMOVE_FUNCTION_ASK=0x7f080677;
		public static final int IDS_RENAMELINE=0x7f080678;
		public static final int IDS_RENAME_ELLIPSIS=0x7f080679;
		public static final int IDS_RENAME_GROUP=0x7f08067a;
		public static final int IDS_RENAME_GROUP_DDOT=0x7f08067b;
		public static final int IDS_RENAME_SUBGROUP=0x7f08067c;
		public static final int IDS_REPLY=0x7f08067d;
		public static final int IDS_REPORT_CRASH=0x7f08067e;
		public static final int IDS_REPORT_PROBLEM;
		public static final int IDS_REQUEST=0x7f080680;
		public static final int IDS_RESET=0x7f080681;
		public static final int IDS_RESETPRESENCE=0x7f080682;
		public static final int IDS_RESET_MONITOR=0x7f080683;
		public static final int IDS_RESOLVE_NUMBER=0x7f080684;
		public static final int IDS_RESTORE=0x7f080685;
		public static final int IDS_RESTRICTED_SERVICE;
		public static final int IDS_RESULTS_FOR_PHONENUMBER=0x7f080687;
		public static final int IDS_RIGHTS_DESCRIPTION=0x7f080688;
		public static final int IDS_RIGHTS_QUERY=0x7f080689;
		public static final int IDS_RIGHTS_QUERY_TITLE=0x7f08068a;
		public static final int IDS_RINGBACK=0x7f08068b;
		public static final int IDS_ROOM=0x7f08068c;
		public static final int IDS_ROOT_RIGHTS_NEEDED=0x7f08068d;
		public static final int IDS_ROSE_ERROR=0x7f08068e;
		public static final int IDS_ROUTE=0x7f08068f;
		public static final int IDS_ROUTE_DESC=0x7f080690;
		public static final int IDS_SAVE=0x7f080691;
		public static final int IDS_SAVEANDCLOSE_JOURNAL_DESC=0x7f080692;
		public static final int IDS_SAVEANDCLOSE_TASK_DESC=0x7f080693;
		public static final int IDS_SAVECALLNOTE=0x7f080694;
		public static final int IDS_SAVENCLOSE=0x7f080695;
		public static final int IDS_SAVETO_VCF=0x7f080696;
		public static final int IDS_SAVE_CHANGES;
		public static final int IDS_SAVE_DEFAULTCONTACT_X=0x7f080698;
		public static final int IDS_SAVE_JOURNAL_DESC=0x7f080699;
		public static final int IDS_SAVE_MESSAGE_DESC=0x7f08069a;
		public static final int IDS_SAVE_ONLY_WITH_YES=0x7f08069b;
		public static final int IDS_SAVE_PASSWORD=0x7f08069c;
		public static final int IDS_SAVE_TASK_DESC=0x7f08069d;
		public static final int IDS_SAVING_ERROR=0x7f08069e;
		public static final int IDS_SAVING_PROPERTY_FAILED=0x7f08069f;
		public static final int IDS_SEARCH=0x7f0806a0;
		public static final int IDS_SEARCHBASE=0x7f0806a1;
		public static final int IDS_SEARCHING;
		public static final int IDS_SEARCHPARAMETER_ACTIVATE_DESC=0x7f0806a3;
		public static final int IDS_SEARCHPARAMETER_PREDEFINED=0x7f0806a4;
		public static final int IDS_SEARCHPARAMETER_USERDEFINED=0x7f0806a5;
		public static final int IDS_SEARCHREQUEST_ENDED=0x7f0806a6;
		public static final int IDS_SEARCH_ADDTIONAL_FIELDS=0x7f0806a7;
		public static final int IDS_SEARCH_ALWAYS=0x7f0806a8;
		public static final int IDS_SEARCH_AND_DIAL=0x7f0806a9;
		public static final int IDS_SEARCH_AND_DIAL_DESC=0x7f0806aa;
		public static final int IDS_SEARCH_CONTACT=0x7f0806ab;
		public static final int IDS_SEARCH_CONTACTS=0x7f0806ac;
		public static final int IDS_SEARCH_CRM=0x7f0806ad;
		public static final int IDS_SEARCH_CUSTOM=0x7f0806ae;
		public static final int IDS_SEARCH_DESC=0x7f0806af;
		public static final int IDS_SEARCH_FAVOURITES=0x7f0806b0;
		public static final int IDS_SEARCH_FOR_CHATS=0x7f0806b1;
		public static final int IDS_SEARCH_FOR_FAVORITE=0x7f0806b2;
		public static final int IDS_SEARCH_FOR_TASK=0x7f0806b3;
		public static final int IDS_SEARCH_FREE=0x7f0806b4;
		public static final int IDS_SEARCH_IN_DATASOURCES=0x7f0806b5;
		public static final int IDS_SEARCH_MATCHES=0x7f0806b6;
		public static final int IDS_SEARCH_ONLY_IF_NEEDED=0x7f0806b7;
		public static final int IDS_SEARCH_ON_CALL=0x7f0806b8;
		public static final int IDS_SEARCH_PEOPLE=0x7f0806b9;
		public static final int IDS_SEARCH_PLACE=0x7f0806ba;
		public static final int IDS_SEARCH_PROCALL=0x7f0806bb;
		public static final int IDS_SEARCH_RESULTS=0x7f0806bc;
		public static final int IDS_SEARCH_RESULT_LISTS=0x7f0806bd;
		public static final int IDS_SEARCH_SHORTCUT=0x7f0806be;
		public static final int IDS_SEARCH_SINGULAR=0x7f0806bf;
		public static final int IDS_SEARCH_SOURCE=0x7f0806c0;
		public static final int IDS_SEARCH_THIS_PHONE;
		public static final int IDS_SEC=0x7f0806c2;
		public static final int IDS_SECOND=0x7f0806c3;
		public static final int IDS_SECONDS=0x7f0806c4;
		public static final int IDS_SECURE_CONNECTION;
		public static final int IDS_SELECTADDRESS=0x7f0806c6;
		public static final int IDS_SELECTED=0x7f0806c7;
		public static final int IDS_SELECTLINE=0x7f0806c8;
		public static final int IDS_SELECT_ALL=0x7f0806c9;
		public static final int IDS_SEND=0x7f0806ca;
		public static final int IDS_SENDMESSAGE=0x7f0806cb;
		public static final int IDS_SEND_AND_CLOSE=0x7f0806cc;
		public static final int IDS_SEND_EMAIL;
		public static final int IDS_SEND_FEEDBACK;
		public static final int IDS_SEND_MESSAGE_X=0x7f0806cf;
		public static final int IDS_SEND_SMS;
		public static final int IDS_SERIAL_NR;
		public static final int IDS_SERVER=0x7f0806d2;
		public static final int IDS_SERVERCON_OK=0x7f0806d3;
		public static final int IDS_SERVERCON_TLS_OK=0x7f0806d4;
		public static final int IDS_SERVERNAME_MISSING=0x7f0806d5;
		public static final int IDS_SERVERUNREACHABLE=0x7f0806d6;
		public static final int IDS_SERVER_DDOT=0x7f0806d7;
		public static final int IDS_SERVER_OVERRUN=0x7f0806d8;
		public static final int IDS_SERVICE=0x7f0806d9;
		public static final int IDS_SERVICES=0x7f0806da;
		public static final int IDS_SERVICES_CALL=0x7f0806db;
		public static final int IDS_SETALLPARAMS=0x7f0806dc;
		public static final int IDS_SETFORWARDFAILED=0x7f0806dd;
		public static final int IDS_SETNOTE=0x7f0806de;
		public static final int IDS_SETPIN=0x7f0806df;
		public static final int IDS_SETSTATUS_TASK_DESC=0x7f0806e0;
		public static final int IDS_SETTINGS_DESC=0x7f0806e1;
		public static final int IDS_SETTINGS_DESKTOP_NOTIFICATIONS=0x7f0806e2;
		public static final int IDS_SETTINGS_DESKTOP_NOTIFICATIONS_DESC=0x7f0806e3;
		public static final int IDS_SETTINGS_DESKTOP_NOTIFICATIONS_ERROR=0x7f0806e4;
		public static final int IDS_SETTINGS_EFFECTIVE_AFTER_RELAUNCH=0x7f0806e5;
		public static final int IDS_SETTINGS_HINTS;
		public static final int IDS_SETTINGS_LICENSE;
		public static final int IDS_SETTINGS_LICENSE_SHOW=0x7f0806e8;
		public static final int IDS_SETTINGS_MENU_AV=0x7f0806e9;
		public static final int IDS_SETTINGS_MENU_COMMON=0x7f0806ea;
		public static final int IDS_SETTINGS_MENU_NOTIFICATIONS=0x7f0806eb;
		public static final int IDS_SETTINGS_NOTIFICATIONS=0x7f0806ec;
		public static final int IDS_SETTINGS_NOTIFICATIONS_DURATION=0x7f0806ed;
		public static final int IDS_SETTINGS_NOTIFICATIONS_DURATION_TIME_FORMAT=0x7f0806ee;
		public static final int IDS_SETTINGS_NO_DEVICES=0x7f0806ef;
		public static final int IDS_SETTINGS_SECTION_DEVICE=0x7f0806f0;
		public static final int IDS_SETTINGS_SECTION_LOGIN;
		public static final int IDS_SETTINGS_SECTION_LOGIN_DATA;
		public static final int IDS_SETTINGS_SHOW_ALL_HINTS=0x7f0806f3;
		public static final int IDS_SETTINGS_SHOW_ALL_HINTS_DESCRIPTION=0x7f0806f4;
		public static final int IDS_SETTINGS_TEST=0x7f0806f5;
		public static final int IDS_SETUPPROJECTNUMBERS=0x7f0806f6;
		public static final int IDS_SET_ABSENT=0x7f0806f7;
		public static final int IDS_SET_DEFERRED=0x7f0806f8;
		public static final int IDS_SET_DEFERRED_DESC=0x7f0806f9;
		public static final int IDS_SET_DEFERRED_SELECTED_DESC=0x7f0806fa;
		public static final int IDS_SET_DONE=0x7f0806fb;
		public static final int IDS_SET_DONE_DESC=0x7f0806fc;
		public static final int IDS_SET_DONE_SELECTED_DESC=0x7f0806fd;
		public static final int IDS_SET_GROUP_NAME=0x7f0806fe;
		public static final int IDS_SET_INPROGRESS=0x7f0806ff;
		public static final int IDS_SET_INPROGRESS_DESC=0x7f080700;
		public static final int IDS_SET_INPROGRESS_SELECTED_DESC=0x7f080701;
		public static final int IDS_SET_JOURNAL=0x7f080702;
		public static final int IDS_SET_NEW_NOTE=0x7f080703;
		public static final int IDS_SET_NOTE=0x7f080704;
		public static final int IDS_SET_NOTSTARTED=0x7f080705;
		public static final int IDS_SET_NOTSTARTED_DESC=0x7f080706;
		public static final int IDS_SET_NOTSTARTED_SELECTED_DESC=0x7f080707;
		public static final int IDS_SET_NO_FORWARD=0x7f080708;
		public static final int IDS_SET_ON_HOLD=0x7f080709;
		public static final int IDS_SET_PRESENCE=0x7f08070a;
		public static final int IDS_SET_PRESENCE_FOR=0x7f08070b;
		public static final int IDS_SET_REDIRECT=0x7f08070c;
		public static final int IDS_SET_STATE=0x7f08070d;
		public static final int IDS_SET_STATE_DESC=0x7f08070e;
		public static final int IDS_SET_SUBGROUP_NAME=0x7f08070f;
		public static final int IDS_SET_TODO=0x7f080710;
		public static final int IDS_SET_WAITING=0x7f080711;
		public static final int IDS_SET_WAITING_DESC=0x7f080712;
		public static final int IDS_SET_WAITING_SELECTED_DESC=0x7f080713;
		public static final int IDS_SHORT=0x7f080714;
		public static final int IDS_SHORTCUT_CONTROL=0x7f080715;
		public static final int IDS_SHORTCUT_DELETE=0x7f080716;
		public static final int IDS_SHORTCUT_SHIFT=0x7f080717;
		public static final int IDS_SHOWCONTACTDETAILS=0x7f080718;
		public static final int IDS_SHOWINGROUPS=0x7f080719;
		public static final int IDS_SHOWONLYPRESENCESYMBOL=0x7f08071a;
		public static final int IDS_SHOWONLYUNREAD=0x7f08071b;
		public static final int IDS_SHOWPRESENCETEXT=0x7f08071c;
		public static final int IDS_SHOWPREVIEW=0x7f08071d;
		public static final int IDS_SHOWSOURCE=0x7f08071e;
		public static final int IDS_SHOW_ALL=0x7f08071f;
		public static final int IDS_SHOW_ALL_CALLS=0x7f080720;
		public static final int IDS_SHOW_CTIUSERS=0x7f080721;
		public static final int IDS_SHOW_DATASOURCESYMBOL=0x7f080722;
		public static final int IDS_SHOW_GROUP_CAPTION=0x7f080723;
		public static final int IDS_SHOW_MAP;
		public static final int IDS_SHOW_MONITOR=0x7f080725;
		public static final int IDS_SHOW_MORE=0x7f080726;
		public static final int IDS_SHOW_NUMPAD=0x7f080727;
		public static final int IDS_SHOW_ONLY_NEW_CALLS=0x7f080728;
		public static final int IDS_SHOW_UP_TO_X_ENTRIES=0x7f080729;
		public static final int IDS_SIP=0x7f08072a;
		public static final int IDS_SIP_ADDRESS=0x7f08072b;
		public static final int IDS_SIZE=0x7f08072c;
		public static final int IDS_SKIN_NO_SKIN=0x7f08072d;
		public static final int IDS_SKIN_RECENT=0x7f08072e;
		public static final int IDS_SKIN_UNTITLED=0x7f08072f;
		public static final int IDS_SMEP_ERROR_SENDINGMSG;
		public static final int IDS_SMEP_INVALID_PHONENUMBERFORMAT=0x7f080731;
		public static final int IDS_SMEP_INVALID_RECIEPIENT=0x7f080732;
		public static final int IDS_SMEP_UNKNOWN_RECIEPIENT=0x7f080733;
		public static final int IDS_SMEP_UNKNOWN_SENDER=0x7f080734;
		public static final int IDS_SMSCONVERSATION=0x7f080735;
		public static final int IDS_SMSMESSAGEWINDOW=0x7f080736;
		public static final int IDS_SMSTOOLTIP;
		public static final int IDS_SMS_LIST_INCOMPLETE=0x7f080738;
		public static final int IDS_SORTED_BY_NAME=0x7f080739;
		public static final int IDS_SORTED_BY_PRESENCE=0x7f08073a;
		public static final int IDS_SORTED_MANUALLY=0x7f08073b;
		public static final int IDS_SORTED_PHONE=0x7f08073c;
		public static final int IDS_SORT_BY=0x7f08073d;
		public static final int IDS_SORT_BY_NAME_AZ=0x7f08073e;
		public static final int IDS_SORT_BY_NAME_ZA=0x7f08073f;
		public static final int IDS_SORT_DATASOURCES=0x7f080740;
		public static final int IDS_SORT_ORDER;
		public static final int IDS_SPEAKER=0x7f080742;
		public static final int IDS_SPLASH_BOOTING=0x7f080743;
		public static final int IDS_SPLASH_CLIENTCONNECT=0x7f080744;
		public static final int IDS_SPLASH_CTISERVER=0x7f080745;
		public static final int IDS_SPLASH_FAVORITES=0x7f080746;
		public static final int IDS_SPLASH_LDAP=0x7f080747;
		public static final int IDS_SPLASH_LOADLOCATIONS=0x7f080748;
		public static final int IDS_SPLASH_LOTUSNOTES=0x7f080749;
		public static final int IDS_SPLASH_MAINWINDOW=0x7f08074a;
		public static final int IDS_SPLASH_ODBC=0x7f08074b;
		public static final int IDS_SPLASH_OUTLOOK=0x7f08074c;
		public static final int IDS_SPLASH_SERVERBASEDCLIENTSETTINGS=0x7f08074d;
		public static final int IDS_SPLASH_SHUTDOWN=0x7f08074e;
		public static final int IDS_SPLASH_TOBIT=0x7f08074f;
		public static final int IDS_SPLASH_UPGRADE=0x7f080750;
		public static final int IDS_SPOKEN_WITH=0x7f080751;
		public static final int IDS_SSL_ENCRYPTED_CONNECTION=0x7f080752;
		public static final int IDS_STANDARD=0x7f080753;
		public static final int IDS_STARTNEWCONVERSATION=0x7f080754;
		public static final int IDS_STARTS_ON;
		public static final int IDS_START_CHAT=0x7f080756;
		public static final int IDS_START_CONVERSATION_CONTACT_X=0x7f080757;
		public static final int IDS_START_CONVERSATION_X=0x7f080758;
		public static final int IDS_START_MAXIMIZED=0x7f080759;
		public static final int IDS_START_MINIMIZED=0x7f08075a;
		public static final int IDS_START_NORMAL=0x7f08075b;
		public static final int IDS_START_SEARCH=0x7f08075c;
		public static final int IDS_START_SEARCH_DESC=0x7f08075d;
		public static final int IDS_START_WITHOUT_WINDOW=0x7f08075e;
		public static final int IDS_STATE=0x7f08075f;
		public static final int IDS_STATEDONE_JOURNAL_DESC=0x7f080760;
		public static final int IDS_STATETODO_JOURNAL_DESC=0x7f080761;
		public static final int IDS_STATUS;
		public static final int IDS_STATUS_ABSENT=0x7f080763;
		public static final int IDS_STATUS_ABSENTIDLE;
		public static final int IDS_STATUS_AVAILABLE=0x7f080765;
		public static final int IDS_STATUS_BUSY=0x7f080766;
		public static final int IDS_STATUS_DONOTDISTURB=0x7f080767;
		public static final int IDS_STATUS_OFFLINE=0x7f080768;
		public static final int IDS_STATUS_PREFIX=0x7f080769;
		public static final int IDS_STATUS_RINGING=0x7f08076a;
		public static final int IDS_STATUS_SIMPLE_AVAILABLE=0x7f08076b;
		public static final int IDS_STATUS_SIMPLE_NOT_AVAILABLE=0x7f08076c;
		public static final int IDS_STATUS_SIMPLE_OFFLINE=0x7f08076d;
		public static final int IDS_STATUS_UNKNOWN;
		public static final int IDS_STORE=0x7f08076f;
		public static final int IDS_STORE_PASSWORD=0x7f080770;
		public static final int IDS_STREET=0x7f080771;
		public static final int IDS_SUBJECT;
		public static final int IDS_SUPPLIED_DATABASE=0x7f080773;
		public static final int IDS_SUPPORTED_WS=0x7f080774;
		public static final int IDS_SUPPORTED_WS_VERSION=0x7f080775;
		public static final int IDS_SUPPORT_LINK=0x7f080776;
		public static final int IDS_SUPPRESSNUMBER_ALWAYS=0x7f080777;
		public static final int IDS_SUPPRESSNUMBER_CASE=0x7f080778;
		public static final int IDS_SUPPRESSNUMBER_NEVER=0x7f080779;
		public static final int IDS_SU_CONFIG_CAPTION=0x7f08077a;
		public static final int IDS_SWAPHOLD=0x7f08077b;
		public static final int IDS_SYSTEM_MESSAGE_CONTACT_ENTERED_CHAT;
		public static final int IDS_SYSTEM_MESSAGE_CONTACT_LEFT_CHAT;
		public static final int IDS_TAG_BACK_FROM_AWAY=0x7f08077e;
		public static final int IDS_TAG_BACK_FROM_IDLE=0x7f08077f;
		public static final int IDS_TAG_CALL_FOR_PICKUP=0x7f080780;
		public static final int IDS_TAP_TO_REFRESH=0x7f080781;
		public static final int IDS_TARGET_NOT_SET;
		public static final int IDS_TARGET_NUMBER;
		public static final int IDS_TARGET_NUMBER_DDOT=0x7f080784;
		public static final int IDS_TARGET_SET=0x7f080785;
		public static final int IDS_TASK=0x7f080786;
		public static final int IDS_TASKENTRY_DELETE_FAILED=0x7f080787;
		public static final int IDS_TASKENTRY_UPDATE_FAILED=0x7f080788;
		public static final int IDS_TASKS;
		public static final int IDS_TASKS_EMPTY;
		public static final int IDS_TASKS_LOADING;
		public static final int IDS_TCPPORT=0x7f08078c;
		public static final int IDS_TEAMCHAT=0x7f08078d;
		public static final int IDS_TEL=0x7f08078e;
		public static final int IDS_TELEFONBUCH_DTLD=0x7f08078f;
		public static final int IDS_TELEPHONY=0x7f080790;
		public static final int IDS_TEMPLATE_EMPTY=0x7f080791;
		public static final int IDS_TEMPLATE_EXEFILE=0x7f080792;
		public static final int IDS_TEMPLATE_NOT_FOUND=0x7f080793;
		public static final int IDS_TEMPLATE_TEMPLATE=0x7f080794;
		public static final int IDS_TERMINATE_INQUIRY=0x7f080795;
		public static final int IDS_TERMINATE_WITH_FEEDBACK=0x7f080796;
		public static final int IDS_TERMS_OF_USE=0x7f080797;
		public static final int IDS_TERMS_OF_USE_DESC=0x7f080798;
		public static final int IDS_TERMS_OF_USE_HEROLD=0x7f080799;
		public static final int IDS_TERMS_OF_USE_HEROLD2=0x7f08079a;
		public static final int IDS_TERMS_OF_USE_HEROLD3=0x7f08079b;
		public static final int IDS_TERMS_OF_USE_HEROLD4=0x7f08079c;
		public static final int IDS_TESTVALUE=0x7f08079d;
		public static final int IDS_TEST_RCWT_SCRIPTS=0x7f08079e;
		public static final int IDS_TEXTCHAT_AUTOINVITE=0x7f08079f;
		public static final int IDS_TEXTCHAT_AUTOINVITE_DISABLE=0x7f0807a0;
		public static final int IDS_TEXTCHAT_IS_SENDING=0x7f0807a1;
		public static final int IDS_TEXTCHAT_IS_TYPING=0x7f0807a2;
		public static final int IDS_TEXTCHAT_NEW_MESSAGE=0x7f0807a3;
		public static final int IDS_TEXTCHAT_START=0x7f0807a4;
		public static final int IDS_TEXTCHAT_START_ERROR=0x7f0807a5;
		public static final int IDS_TIME=0x7f0807a6;
		public static final int IDS_TIMEOUT=0x7f0807a7;
		public static final int IDS_TIME_INFORMATION_NOT_AVAILABLE;
		public static final int IDS_TIME_MANAGEMENT=0x7f0807a9;
		public static final int IDS_TIME_MANAGEMENT_SCHEDULE=0x7f0807aa;
		public static final int IDS_TIME_RECEIVED=0x7f0807ab;
		public static final int IDS_TIME_SENT=0x7f0807ac;
		public static final int IDS_TITLE;
		public static final int IDS_TLN_ADD=0x7f0807ae;
		public static final int IDS_TLSREQUIRED=0x7f0807af;
		public static final int IDS_TLS_CERT_E_CHAINING=0x7f0807b0;
		public static final int IDS_TLS_CERT_E_CN_NO_MATCH=0x7f0807b1;
		public static final int IDS_TLS_CERT_E_EXPIRED=0x7f0807b2;
		public static final int IDS_TLS_CERT_E_PURPOSE=0x7f0807b3;
		public static final int IDS_TLS_CERT_E_REVOKED=0x7f0807b4;
		public static final int IDS_TLS_CERT_E_UNTRUSTEDROOT=0x7f0807b5;
		public static final int IDS_TLS_CERT_E_UNTRUSTEDTESTROOT=0x7f0807b6;
		public static final int IDS_TLS_CERT_E_VALIDITYPERIODNESTING=0x7f0807b7;
		public static final int app_name = 2131230724;
		public static final int app_picker_name = 2131230725;
		public static final int bookmark_picker_name = 2131230726;
		public static final int button_add_calendar = 2131230727;
		public static final int button_add_contact = 2131230728;
		public static final int button_back = 2131230729;
		public static final int button_book_search = 2131230730;
		public static final int button_cancel = 2131230731;
		public static final int button_clipboard_empty = 2131230732;
		public static final int button_custom_product_search = 2131230733;
		public static final int button_dial = 2131230734;
		public static final int button_done = 2131230735;
		public static final int button_email = 2131230736;
		public static final int button_get_directions = 2131230737;
		public static final int button_google_shopper = 2131230738;
		public static final int button_mms = 2131230739;
		public static final int button_ok = 2131230740;
		public static final int button_open_browser = 2131230741;
		public static final int button_product_search = 2131230742;
		public static final int button_search_book_contents = 2131230743;
		public static final int button_share_app = 2131230744;
		public static final int button_share_bookmark = 2131230745;
		public static final int button_share_by_email = 2131230746;
		public static final int button_share_by_sms = 2131230747;
		public static final int button_share_clipboard = 2131230748;
		public static final int button_share_contact = 2131230749;
		public static final int button_show_map = 2131230750;
		public static final int button_sms = 2131230751;
		public static final int button_web_search = 2131230752;
		public static final int button_wifi = 2131230753;
		public static final int contents_contact = 2131230754;
		public static final int contents_email = 2131230755;
		public static final int contents_location = 2131230756;
		public static final int contents_phone = 2131230757;
		public static final int contents_sms = 2131230758;
		public static final int contents_text = 2131230759;
		public static final int expectedWebServiceVersion;
		public static final int history_clear_text = 2131230760;
		public static final int history_clear_one_history_text = 2131230761;
		public static final int history_email_title = 2131230762;
		public static final int history_empty = 2131230763;
		public static final int history_empty_detail = 2131230764;
		public static final int history_send = 2131230765;
		public static final int history_title = 2131230766;
		public static final int menu_about = 2131230767;
		public static final int menu_encode_mecard = 2131230768;
		public static final int menu_encode_vcard = 2131230769;
		public static final int menu_help = 2131230770;
		public static final int menu_history = 2131230771;
		public static final int menu_settings = 2131230772;
		public static final int menu_share = 2131230773;
		public static final int msg_about = 2131230774;
		public static final int msg_bulk_mode_scanned = 2131230775;
		public static final int msg_camera_framework_bug = 2131230776;
		public static final int msg_default_format = 2131230777;
		public static final int msg_default_meta = 2131230778;
		public static final int msg_default_mms_subject = 2131230779;
		public static final int msg_default_status = 2131230780;
		public static final int msg_default_time = 2131230781;
		public static final int msg_default_type = 2131230782;
		public static final int msg_encode_contents_failed = 2131230783;
		public static final int msg_google_books = 2131230784;
		public static final int msg_google_product = 2131230785;
		public static final int msg_google_shopper_missing = 2131230786;
		public static final int msg_install_google_shopper = 2131230787;
		public static final int msg_intent_failed = 2131230788;
		public static final int msg_redirect = 2131230789;
		public static final int msg_sbc_book_not_searchable = 2131230790;
		public static final int msg_sbc_failed = 2131230791;
		public static final int msg_sbc_no_page_returned = 2131230792;
		public static final int msg_sbc_page = 2131230793;
		public static final int msg_sbc_searching_book = 2131230794;
		public static final int msg_sbc_snippet_unavailable = 2131230795;
		public static final int msg_sbc_unknown_page = 2131230796;
		public static final int msg_share_explanation = 2131230797;
		public static final int msg_share_subject_line = 2131230798;
		public static final int msg_share_text = 2131230799;
		public static final int msg_sure = 2131230800;
		public static final int msg_unmount_usb = 2131230801;
		public static final int preferences_actions_title = 2131230802;
		public static final int preferences_bulk_mode_summary = 2131230803;
		public static final int preferences_bulk_mode_title = 2131230804;
		public static final int preferences_copy_to_clipboard_title = 2131230805;
		public static final int preferences_custom_product_search_summary = 2131230806;
		public static final int preferences_custom_product_search_title = 2131230807;
		public static final int preferences_decode_1D_title = 2131230808;
		public static final int preferences_decode_Data_Matrix_title = 2131230809;
		public static final int preferences_decode_QR_title = 2131230810;
		public static final int preferences_front_light_summary = 2131230811;
		public static final int preferences_front_light_title = 2131230812;
		public static final int preferences_general_title = 2131230813;
		public static final int preferences_name = 2131230814;
		public static final int preferences_play_beep_title = 2131230815;
		public static final int preferences_remember_duplicates_summary = 2131230816;
		public static final int preferences_remember_duplicates_title = 2131230817;
		public static final int preferences_reverse_image_summary = 2131230818;
		public static final int preferences_reverse_image_title = 2131230819;
		public static final int preferences_result_title = 2131230820;
		public static final int preferences_scanning_title = 2131230821;
		public static final int preferences_search_country = 2131230822;
		public static final int preferences_supplemental_summary = 2131230823;
		public static final int preferences_supplemental_title = 2131230824;
		public static final int preferences_vibrate_title = 2131230825;
		public static final int IDS_TLS_CERT_E_WRONG_USAGE = 2131232696;
		public static final int IDS_TLS_NOTSUPPORTED = 2131232697;
		public static final int IDS_TO;
		public static final int IDS_TOBIT = 2131232699;
		public static final int IDS_TODAY;
		public static final int IDS_TODAY_DESC = 2131232701;
		public static final int IDS_TODAY_EMAIL_DESC = 2131232702;
		public static final int IDS_TODO = 2131232703;
		public static final int IDS_TOGGLE_AUDIO = 2131232704;
		public static final int IDS_TOGGLE_VIDEO = 2131232705;
		public static final int IDS_TOLL = 2131232706;
		public static final int IDS_TOMORROW = 2131232707;
		public static final int IDS_TOOLBAR_CALLS = 2131232708;
		public static final int IDS_TOOLBAR_FIND = 2131232709;
		public static final int IDS_TOOLTIP_ACTIVEFILTER = 2131232710;
		public static final int IDS_TOOLTIP_CALL = 2131232711;
		public static final int IDS_TOOLTIP_CALL_MAC = 2131232712;
		public static final int IDS_TOOLTIP_CONTACTSEARCH = 2131232713;
		public static final int IDS_TOOLTIP_DETAILSEARCH;
		public static final int IDS_TOOLTIP_DETAIL_SEARCH = 2131232715;
		public static final int IDS_TOOLTIP_NAMESEARCH;
		public static final int IDS_TOOLTIP_NAME_SEARCH = 2131232717;
		public static final int IDS_TOOLTIP_NOFILTER = 2131232718;
		public static final int IDS_TOOLTIP_PHONENUMBERSEARCH = 2131232719;
		public static final int IDS_TOOLTIP_SEARCH = 2131232720;
		public static final int IDS_TOOLTIP_SEARCH_EMAIL = 2131232721;
		public static final int IDS_TOOLTIP_SEARCH_EMAILPRESENCEADDRESS = 2131232722;
		public static final int IDS_TOOLTIP_SEARCH_OR_CALL = 2131232723;
		public static final int IDS_TOOLTIP_SEARCH_PRESENCEADDRESS = 2131232724;
		public static final int IDS_TRACE_STATUS_CHANGES = 2131232725;
		public static final int IDS_TRANSFERRED_HOLDING = 2131232726;
		public static final int IDS_TRANSPARENCY = 2131232727;
		public static final int IDS_TREAT_AS_PHONEBOOK = 2131232728;
		public static final int IDS_TTCW_ACCEPT = 2131232729;
		public static final int IDS_TTCW_ACCEPT_DESC = 2131232730;
		public static final int IDS_TTCW_ADDPARTNER = 2131232731;
		public static final int IDS_TTCW_ADDPARTNER_DESC = 2131232732;
		public static final int IDS_TTCW_ADDPARTY = 2131232733;
		public static final int IDS_TTCW_ADDPARTY_DESC = 2131232734;
		public static final int IDS_TTCW_ANSWERSPEC = 2131232735;
		public static final int IDS_TTCW_ANSWERSPEC_DESC = 2131232736;
		public static final int IDS_TTCW_AUTODIAL = 2131232737;
		public static final int IDS_TTCW_AUTODIAL_DESC = 2131232738;
		public static final int IDS_TTCW_CALLBACKBUSY = 2131232739;
		public static final int IDS_TTCW_CALLBACKBUSY_DESC = 2131232740;
		public static final int IDS_TTCW_CALLBACKNOTCONNECTED = 2131232741;
		public static final int IDS_TTCW_CALLBACKNOTCONNECTED_DESC = 2131232742;
		public static final int IDS_TTCW_CALLINGTIME = 2131232743;
		public static final int IDS_TTCW_CALLINGTIME_DESC1 = 2131232744;
		public static final int IDS_TTCW_CALLINGTIME_DESC2 = 2131232745;
		public static final int IDS_TTCW_CHOOSEADDRESS = 2131232746;
		public static final int IDS_TTCW_CHOOSEADDRESS_DESC = 2131232747;
		public static final int IDS_TTCW_CHOOSECONTACT = 2131232748;
		public static final int IDS_TTCW_CHOOSECONTACT_DESC = 2131232749;
		public static final int IDS_TTCW_CONFERENCE_STARTEU = 2131232750;
		public static final int IDS_TTCW_CONFERENCE_STARTEU_DESC = 2131232751;
		public static final int IDS_TTCW_CONFERENCE_STARTUSA = 2131232752;
		public static final int IDS_TTCW_CONFERENCE_STARTUSA_DESC = 2131232753;
		public static final int IDS_TTCW_CONTACTNUMBERCHOOSER = 2131232754;
		public static final int IDS_TTCW_CONTACTNUMBERCHOOSER_DESC = 2131232755;
		public static final int IDS_TTCW_CONVPARTY = 2131232756;
		public static final int IDS_TTCW_CURRENTCALLSTATUS = 2131232757;
		public static final int IDS_TTCW_DATASOURCE = 2131232758;
		public static final int IDS_TTCW_DIAL = 2131232759;
		public static final int IDS_TTCW_DIALDIGITS = 2131232760;
		public static final int IDS_TTCW_DIALDIGITS_DESC = 2131232761;
		public static final int IDS_TTCW_DIALSPEC = 2131232762;
		public static final int IDS_TTCW_DIALSPEC_DESC = 2131232763;
		public static final int IDS_TTCW_DIAL_DESC = 2131232764;
		public static final int IDS_TTCW_FORWARD = 2131232765;
		public static final int IDS_TTCW_FORWARDPOPUP = 2131232766;
		public static final int IDS_TTCW_FORWARDPOPUP_DESC = 2131232767;
		public static final int IDS_TTCW_FORWARD_DESC = 2131232768;
		public static final int IDS_TTCW_HANGUP = 2131232769;
		public static final int IDS_TTCW_HANGUPSPEC = 2131232770;
		public static final int IDS_TTCW_HANGUPSPEC_DESC = 2131232771;
		public static final int IDS_TTCW_HANGUP_DESC;
		public static final int IDS_TTCW_HIDECONTACTDETAILS = 2131232773;
		public static final int IDS_TTCW_HOLD = 2131232774;
		public static final int IDS_TTCW_HOLD_DESC = 2131232775;
		public static final int IDS_TTCW_INQUIRY = 2131232776;
		public static final int IDS_TTCW_INQUIRY_DESC = 2131232777;
		public static final int IDS_TTCW_ISWRITINGTEXT = 2131232778;
		public static final int IDS_TTCW_LASTCALLSTATUS = 2131232779;
		public static final int IDS_TTCW_LOCALPRIVATE_ACTIVATE = 2131232780;
		public static final int IDS_TTCW_LOCALPRIVATE_DEACTIVATE = 2131232781;
		public static final int IDS_TTCW_MAKELN = 2131232782;
		public static final int IDS_TTCW_MAKELN_DESC = 2131232783;
		public static final int IDS_TTCW_MARKCALL = 2131232784;
		public static final int IDS_TTCW_NEWCONTACT = 2131232785;
		public static final int IDS_TTCW_NEWCONTACT_DESC = 2131232786;
		public static final int IDS_TTCW_NUMBERCHOOSER = 2131232787;
		public static final int IDS_TTCW_NUMBERCHOOSER_DESC = 2131232788;
		public static final int IDS_TTCW_NUMBERHIDDEN = 2131232789;
		public static final int IDS_TTCW_NUMBERHIDDEN_DESC = 2131232790;
		public static final int IDS_TTCW_NUMBERVISIBLE = 2131232791;
		public static final int IDS_TTCW_NUMBERVISIBLE_DESC = 2131232792;
		public static final int IDS_TTCW_OPENCONTACT = 2131232793;
		public static final int IDS_TTCW_OPENCONTACTPOPUP = 2131232794;
		public static final int IDS_TTCW_OPENJOURNAL = 2131232795;
		public static final int IDS_TTCW_PLANCALL = 2131232796;
		public static final int IDS_TTCW_PLANCALLPOPUP = 2131232797;
		public static final int IDS_TTCW_PLANCALLPOPUP_DESC = 2131232798;
		public static final int IDS_TTCW_PLANCALL_DESC = 2131232799;
		public static final int IDS_TTCW_PREPARECALL = 2131232800;
		public static final int IDS_TTCW_PREPARECALLPOPUP = 2131232801;
		public static final int IDS_TTCW_PREPARECALLPOPUP_DESC = 2131232802;
		public static final int IDS_TTCW_PREPARECALL_DESC = 2131232803;
		public static final int IDS_TTCW_PRIVATECALL_DESC = 2131232804;
		public static final int IDS_TTCW_PRIVATEPROJECTPIN_ACTIVATE = 2131232805;
		public static final int IDS_TTCW_PRIVATEPROJECTPIN_DEACTIVATE = 2131232806;
		public static final int IDS_TTCW_PROJECTPIN = 2131232807;
		public static final int IDS_TTCW_PROJECTPIN_DESC = 2131232808;
		public static final int IDS_TTCW_PROJECTPIN_DISABLED = 2131232809;
		public static final int IDS_TTCW_PROJECTPIN_DISABLED_DESC = 2131232810;
		public static final int IDS_TTCW_RECORDSTART = 2131232811;
		public static final int IDS_TTCW_RECORDSTART_DESC = 2131232812;
		public static final int IDS_TTCW_RECORDSTOP = 2131232813;
		public static final int IDS_TTCW_RECORDSTOP_DESC = 2131232814;
		public static final int IDS_TTCW_REJECT = 2131232815;
		public static final int IDS_TTCW_REJECT_DESC = 2131232816;
		public static final int IDS_TTCW_REMOVECALL = 2131232817;
		public static final int IDS_TTCW_SAVETEXT = 2131232818;
		public static final int IDS_TTCW_SAVETEXT_DESC = 2131232819;
		public static final int IDS_TTCW_SENDMESSAGE = 2131232820;
		public static final int IDS_TTCW_SENDMESSAGE_DESC = 2131232821;
		public static final int IDS_TTCW_SERVERPROJECTPIN_ACTIVATE = 2131232822;
		public static final int IDS_TTCW_SERVERPROJECTPIN_DEACTIVATE = 2131232823;
		public static final int IDS_TTCW_SETPRIVATECALL = 2131232824;
		public static final int IDS_TTCW_SHOWCONTACTDETAILS = 2131232825;
		public static final int IDS_TTCW_TERMINATAUTODIAL = 2131232826;
		public static final int IDS_TTCW_TERMINATAUTODIAL_DESC = 2131232827;
		public static final int IDS_TTCW_TERMINATINQUIRY = 2131232828;
		public static final int IDS_TTCW_TERMINATINQUIRY_DESC = 2131232829;
		public static final int IDS_TTCW_UNHOLD = 2131232830;
		public static final int IDS_TTCW_UNHOLD_DESC = 2131232831;
		public static final int IDS_TTCW_UNSETPRIVATECALL = 2131232832;
		public static final int IDS_TWIXTEL = 2131232833;
		public static final int IDS_TYPE = 2131232834;
		public static final int IDS_UCCONNECT_ID = 2131232835;
		public static final int IDS_UCSERVER_WEBSERVICES_URL = 2131232836;
		public static final int IDS_UCSERVER_WEBSERVICES_URL_HINT_MOBILE = 2131232837;
		public static final int IDS_UNANSWEREDCALL = 2131232838;
		public static final int IDS_UNCONFIGURED_DATASOURCE = 2131232839;
		public static final int IDS_UNDO = 2131232840;
		public static final int IDS_UNHANDLEDSTATUS = 2131232841;
		public static final int IDS_UNKNOWN;
		public static final int IDS_UNKNOWNCALLER;
		public static final int IDS_UNKNOWN_ERROR = 2131232844;
		public static final int IDS_UNKNOWN_ID = 2131232845;
		public static final int IDS_UNKNOWN_STATE = 2131232846;
		public static final int IDS_UNLIMITED = 2131232847;
		public static final int IDS_UNPERSONALIZED_DATASOURCE = 2131232848;
		public static final int IDS_UNPERSONALIZED_DATASOURCE_DESC = 2131232849;
		public static final int IDS_UNPROCESSED = 2131232850;
		public static final int IDS_UNREAD = 2131232851;
		public static final int IDS_UNTIL;
		public static final int IDS_UPDATE = 2131232853;
		public static final int IDS_URL = 2131232854;
		public static final int IDS_URL_COPY_TO_CLIPBOARD = 2131232855;
		public static final int IDS_URL_DESC = 2131232856;
		public static final int IDS_URL_OPEN_IN_BROWSER = 2131232857;
		public static final int IDS_USERDEFINED = 2131232858;
		public static final int IDS_USERDISABLED = 2131232859;
		public static final int IDS_USERID = 2131232860;
		public static final int IDS_USERID_HINT_MOBILE = 2131232861;
		public static final int IDS_USERID_SHORT = 2131232862;
		public static final int IDS_USERNOTALLOWED = 2131232863;
		public static final int IDS_USERNOTCONLINE = 2131232864;
		public static final int IDS_USERUNKNOWN = 2131232865;
		public static final int IDS_USERUNKNOWN_EX = 2131232866;
		public static final int IDS_USERUSERMSG_DELETE = 2131232867;
		public static final int IDS_USERUSER_MESSAGE = 2131232868;
		public static final int IDS_USERUSER_TESTMESSAGE = 2131232869;
		public static final int IDS_USESTDCALENDARFOLDER = 2131232870;
		public static final int IDS_USESTDJOURNALFOLDER = 2131232871;
		public static final int IDS_USES_FOLLOWING_FIELDS = 2131232872;
		public static final int IDS_USE_CALL_SEARCH = 2131232873;
		public static final int IDS_USE_CALL_SEARCH_DESC = 2131232874;
		public static final int IDS_USE_HTTPS_INSTEAD;
		public static final int IDS_USE_IN_STANDARD_SEARCH = 2131232876;
		public static final int IDS_USE_IN_STANDARD_SEARCH_DESC = 2131232877;
		public static final int IDS_USE_MONITOR = 2131232878;
		public static final int IDS_VALIDITY;
		public static final int IDS_VALID_UNTIL;
		public static final int IDS_VALUE = 2131232881;
		public static final int IDS_VERSION = 2131232882;
		public static final int IDS_VERSIONMISMATCH = 2131232883;
		public static final int IDS_VERSION_INFO;
		public static final int IDS_VIDEO_CHAT;
		public static final int IDS_VIDEO_CHAT_WITH = 2131232886;
		public static final int IDS_VIEW = 2131232887;
		public static final int IDS_VIEW_COMPLETED = 2131232888;
		public static final int IDS_VIEW_COMPLETED_DESC = 2131232889;
		public static final int IDS_VIEW_DETAILS_BOTTOM = 2131232890;
		public static final int IDS_VIEW_DETAILS_BOTTOM_DESC = 2131232891;
		public static final int IDS_VIEW_NORMAL = 2131232892;
		public static final int IDS_VIEW_ONLYWITHDATE = 2131232893;
		public static final int IDS_VIEW_SEARCH = 2131232894;
		public static final int IDS_VIEW_WITHOUTDATE = 2131232895;
		public static final int IDS_VIEW_WITHOUTDATE_DESC = 2131232896;
		public static final int IDS_WAHLWIEDERHOLUNG = 2131232897;
		public static final int IDS_WAITING;
		public static final int IDS_WAIT_FOR_HANGUP = 2131232899;
		public static final int IDS_WARNING = 2131232900;
		public static final int IDS_WARNING_EXPIRED_SERVER_CERTIFICATE;
		public static final int IDS_WARNING_EXPIRED_SERVER_CERTIFICATE_PROCEED;
		public static final int IDS_WARNING_INVALID_SERVER_CERTIFICATE;
		public static final int IDS_WARNING_INVALID_SERVER_CERTIFICATE_PROCEED;
		public static final int IDS_WARNING_PRIVATECALLOPTIONS = 2131232905;
		public static final int IDS_WARNING_SETTINGS_VERSION_MISMATCH = 2131232906;
		public static final int IDS_WARNING_WEBRTC = 2131232907;
		public static final int IDS_WEBSITE_AND_UPDATES = 2131232908;
		public static final int IDS_WEBSITE_LABEL = 2131232909;
		public static final int IDS_WEEK;
		public static final int IDS_WEEKS = 2131232911;
		public static final int IDS_WEITERLEITEN = 2131232912;
		public static final int IDS_WINDOW = 2131232913;
		public static final int IDS_WITHOUTCOMPANY = 2131232914;
		public static final int IDS_WITHOUTPROJECT = 2131232915;
		public static final int IDS_WORD = 2131232916;
		public static final int IDS_WRITE_TEXTCHAT = 2131232917;
		public static final int IDS_WRN_UNIQUEPROFILENAMES = 2131232918;
		public static final int IDS_WRONG_FOLDER = 2131232919;
		public static final int IDS_XHOURS = 2131232920;
		public static final int IDS_XMINUTES = 2131232921;
		public static final int IDS_X_DUE_TASKS = 2131232922;
		public static final int IDS_X_ENTRIES = 2131232923;
		public static final int IDS_X_OPENCHALLENGES = 2131232924;
		public static final int IDS_YES;
		public static final int IDS_YESALL = 2131232926;
		public static final int IDS_YESTERDAY;
		public static final int IDS_ZIPCODE = 2131232928;
		public static final int IDS_ZIP_CITY;
		public static final int IDS_ZONTOP = 2131232930;
		public static final int IDS_ZOOM = 2131232931;
		public static final int IDS_ZURUECKHOLEN = 2131232932;
		public static final int pull_to_refresh_pull_label = 2131230720;
		public static final int pull_to_refresh_refreshing_label = 2131230722;
		public static final int pull_to_refresh_release_label = 2131230721;
		public static final int pull_to_refresh_tap_label = 2131230723;
		public static final int result_address_book = 2131230826;
		public static final int result_calendar = 2131230827;
		public static final int result_email_address = 2131230828;
		public static final int result_geo = 2131230829;
		public static final int result_isbn = 2131230830;
		public static final int result_product = 2131230831;
		public static final int result_sms = 2131230832;
		public static final int result_tel = 2131230833;
		public static final int result_text = 2131230834;
		public static final int result_uri = 2131230835;
		public static final int result_wifi = 2131230836;
		public static final int sbc_name = 2131230837;
		public static final int share_name = 2131230838;
		public static final int title_about = 2131230839;
		public static final int wifi_changing_network = 2131230840;
		public static final int wifi_ssid_label = 2131230841;
		public static final int wifi_type_label = 2131230842;
		public static final int zxing_url = 2131230843;
		public static final int IDS_ERROR_TITLE_COMPATIBILITY;
		public static final int IDS_ERROR_TITLE_MISSING_INPUT;
		public static final int IDS_ERR_MESSAGE_SEND_MSG_FAILED;
		public static final int IDS_ERR_TITLE_SEND_MSG_FAILED;
		public static final int IDS_ESTOS_EMAIL;
		public static final int IDS_EXPORT_AS_QR_CODE;
		public static final int IDS_EXPORT_BUSINESS_CARD;
		public static final int IDS_FAVORITES_EMPTY;
		public static final int IDS_FAVORITES_LOADING;
		public static final int IDS_FAVORITES_REQUESTS;
		public static final int IDS_FAX_BUSINESS;
		public static final int IDS_FAX_PRIVATE;
		public static final int IDS_FEEDBACK;
		public static final int IDS_FEEDBACK_TYPE_BUG;
		public static final int IDS_FEEDBACK_TYPE_LOGIN_ERROR;
		public static final int IDS_FEEDBACK_TYPE_OTHER;
		public static final int IDS_FEEDBACK_TYPE_SLOW_PERFORMANCE;
		public static final int IDS_FINGERPRINT;
		public static final int IDS_FINISHED;
		public static final int IDS_FIRSTNAME;
		public static final int IDS_GENERAL_LOADING;
		public static final int IDS_GROUPMYACTIVECONTACTS;
		public static final int IDS_HANGUP;
		public static final int IDS_HAS_APPOINTMENT;
		public static final int IDS_HINT;
		public static final int IDS_HOUR;
		public static final int IDS_HOURS;
		public static final int IDS_IGNORE;
		public static final int IDS_INCOMING_CALL;
		public static final int IDS_INPROGRESS;
		public static final int IDS_JOURNAL;
		public static final int IDS_JOURNAL_EMPTY;
		public static final int IDS_JOURNAL_LOADING;
		public static final int IDS_LASTNAME;
		public static final int IDS_LEITUNGEN;
		public static final int IDS_LINENAME;
		public static final int IDS_LINE_MY_PHONE;
		public static final int IDS_OEM_SUPPORTWEBSITE;
		public static final int IDS_OFFICE_ROOM_NUMBER;
		public static final int IDS_OK;
		public static final int IDS_ONE_APPOINTMENT;
		public static final int IDS_ONE_NEW_UMESSAGE;
		public static final int IDS_PARTNER_RINGING;
		public static final int IDS_PASTE;
		public static final int IDS_PHONENUMBER;
		public static final int IDS_PHONE_ASSISTANT;
		public static final int IDS_PHONE_BUSINESS;
		public static final int IDS_PHONE_BUSINESS2;
		public static final int IDS_PHONE_CALLBACK;
		public static final int IDS_PHONE_CAR;
		public static final int IDS_PHONE_COMPANYMAIN;
		public static final int IDS_PHONE_ISDN;
		public static final int IDS_PHONE_MOBILE;
		public static final int IDS_PHONE_OTHER;
		public static final int IDS_PHONE_PAGER;
		public static final int IDS_PHONE_PRIMARY;
		public static final int IDS_PHONE_PRIVATE;
		public static final int IDS_PHONE_PRIVATE2;
		public static final int IDS_PHONE_RADIO;
		public static final int IDS_PHONE_TTYTTD;
		public static final int IDS_POPUP_ENTER_PWD_FOR_USER;
		public static final int IDS_PREPARE_NUMBER_X;
		public static final int IDS_PRESENCE_BLOCKED;
		public static final int IDS_PRESENCE_CUSTOM;
		public static final int IDS_PRESENCE_DENY;
		public static final int IDS_PRESENCE_PERSONAL;
		public static final int IDS_PRESENCE_PUBLIC;
		public static final int IDS_PRESENCE_TEAM;
		public static final int IDS_PROBLEM_REPORT_MAIL_TEMPLATE;
		public static final int IDS_QR_CODE_ERROR_NO_PROCALL_DATA;
		public static final int IDS_QR_CODE_IDENTIFIED;
		public static final int IDS_QUESTION;
		public static final int IDS_REALY_LOCK_CONTACT;
		public static final int IDS_REMINDER;
		public static final int IDS_REMOTENUMBER;
		public static final int IDS_REMOTE_HANGUP;
		public static final int IDS_REMOVE_CONTACT;
		public static final int IDS_REMOVE_CONTACT_ASK;
		static {
			IDS_ABSENTCALL = 2131230864;
			IDS_ABSENTSTATE_AWAY = 2131230865;
			IDS_ABSENTSTATE_BUSY = 2131230866;
			IDS_ABSENTSTATE_DONOTDISTURB = 2131230867;
			IDS_ABSENTSTATE_MEETING15 = 2131230870;
			IDS_ABSENTSTATE_MEETING30 = 2131230871;
			IDS_ABSENTSTATE_MEETING45 = 2131230872;
			IDS_ABSENTSTATE_ONLINE = 2131230874;
			IDS_ACCEPT = 2131230879;
			IDS_ADDRESS_BUSINESS = 2131230914;
			IDS_ADDRESS_HOME = 2131230915;
			IDS_ADD_TO_ADDRESSBOOK = 2131230927;
			IDS_ADD_TO_FAVORITES = 2131230929;
			IDS_ADD_TO_FAVORITES_SUCCESS = 2131230930;
			IDS_ALL = 2131230933;
			IDS_APP_NAME = 2131230963;
			IDS_APP_VERSION = 2131230965;
			IDS_AUDIO_CHAT = 2131230970;
			IDS_AV_MEDIA_TIMEOUT = 2131230988;
			IDS_AV_TURN_REQUIRED_FOR_CELLULAR_NETWORKS = 2131230989;
			IDS_BUSINESS = 2131231005;
			IDS_CALLBACK_NUMBER = 2131231011;
			IDS_CALL_CARD_LINE_NUMBER_TO_FORMAT = 2131231024;
			IDS_CALL_UNKNOWN = 2131231049;
			IDS_CANCEL = 2131231052;
			IDS_CATEGORY_PRESENCE = 2131231070;
			IDS_CERTIFICATE = 2131231077;
			IDS_CERTIFICATE_TYPE = 2131231079;
			IDS_CERT_ISSUER = 2131231081;
			IDS_CERT_SUBJECT = 2131231084;
			IDS_CHANGE_USERRIGHTS = 2131231091;
			IDS_CHAT = 2131231093;
			IDS_CHATLINK_WEB = 2131231098;
			IDS_CHATS_EMPTY = 2131231100;
			IDS_CHATS_LOADING = 2131231101;
			IDS_CHOOSE_FEEDBACK_TYPE = 2131231115;
			IDS_COLUMN_DATE = 2131231135;
			IDS_COLUMN_FROM = 2131231136;
			IDS_COLUMN_TEXT = 2131231137;
			IDS_COLUMN_TIME = 2131231138;
			IDS_COMPANY = 2131231142;
			IDS_CONNECT = 2131231153;
			IDS_CONNECTION_ERROR = 2131231158;
			IDS_CONTACT = 2131231159;
			IDS_CONTACTDETAILS_CAPTION = 2131231162;
			IDS_CONTACT_REQUESTS_EMPTY = 2131231178;
			IDS_CONTACT_REQUESTS_LOADING = 2131231179;
			IDS_CONTACT_UNKNOWN = 2131231180;
			IDS_COULDNTPLACECALL = 2131231195;
			IDS_DATASOURCE = 2131231220;
			IDS_DATASOURCE_SMARTPHONE = 2131231223;
			IDS_DATE_AND_TIME = 2131231227;
			IDS_DAY = 2131231232;
			IDS_DAYS = 2131231233;
			IDS_DEFERRED = 2131231241;
			IDS_DELETE = 2131231242;
			IDS_DELETEPLANNEDCALL = 2131231243;
			IDS_DELETE_ALL = 2131231246;
			IDS_DELETE_CERTIFICATE = 2131231247;
			IDS_DELETE_HISTORY = 2131231254;
			IDS_DELETE_HISTORY_DESC = 2131231255;
			IDS_DELETE_HISTORY_ERROR = 2131231256;
			IDS_DELETE_TASK = 2131231264;
			IDS_DETAILS = 2131231272;
			IDS_DIALSELECTION = 2131231280;
			IDS_DIAL_NUMBER = 2131231283;
			IDS_DONT_SHOW_HINT_AGAIN = 2131231301;
			IDS_DURANCE = 2131231339;
			IDS_DURATION = 2131231340;
			IDS_EINSTELLUNGEN = 2131231348;
			IDS_ERROR = 2131231373;
			IDS_ERROR_ADD_TO_FAVORITES = 2131231382;
			IDS_ERROR_APP_VERSION_COMPATIBILITY = 2131231383;
			IDS_ERROR_APP_VERSION_TOO_OLD = 2131231384;
			IDS_ERROR_DELETE_CHAT_HISTORY = 2131231391;
			IDS_ERROR_DELETE_JOURNAL_ENTRY = 2131231392;
			IDS_ERROR_DELETE_TASK = 2131231393;
			IDS_ERROR_GET_CHAT_HISTORY = 2131231397;
			IDS_ERROR_GET_CONTACT_REQUESTS = 2131231398;
			IDS_ERROR_GET_FAVORITES = 2131231399;
			IDS_ERROR_GET_MY_PRESENCE = 2131231401;
			IDS_ERROR_GET_TASKS = 2131231402;
			IDS_ERROR_INITIATE_CHAT = 2131231414;
			IDS_ERROR_INVALID_RESPONSE = 2131231417;
			IDS_ERROR_LOGIN = 2131231418;
			IDS_ERROR_LOGIN_BAD_GATEWAY = 2131231419;
			IDS_ERROR_LOGIN_INVALID_CREDENTIALS = 2131231420;
			IDS_ERROR_LOGIN_INVALID_HOST = 2131231421;
			IDS_ERROR_LOGIN_MISSING_HOST = 2131231422;
			IDS_ERROR_LOGIN_MISSING_USER = 2131231423;
			IDS_ERROR_LOGIN_NO_CONNECTION = 2131231424;
			IDS_ERROR_LOGIN_SSL_FAILED = 2131231425;
			IDS_ERROR_OCCURRED = 2131231427;
			IDS_ERROR_PROCESS_FAV_REQUEST = 2131231428;
			IDS_ERROR_PUT_LINE_CHANGE_DND = 2131231430;
			IDS_ERROR_PUT_LINE_CHANGE_FORWARDING = 2131231431;
			IDS_ERROR_PUT_LINE_CHANGE_NAME = 2131231432;
			IDS_ERROR_PUT_LINE_SET_PRIMARY = 2131231433;
			IDS_ERROR_PUT_TASK_STATE = 2131231434;
			IDS_ERROR_REMOVE_FAVORITE = 2131231435;
			IDS_ERROR_SEARCH_CONTACTS = 2131231436;
			IDS_ERROR_SERVICE_VERSION_TOO_OLD = 2131231437;
			IDS_ERROR_SET_JOURNAL_READ_STATE = 2131231438;
			IDS_ERROR_SET_PERMISSIONLEVEL = 2131231439;
			IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR = 2131231440;
			IDS_ERROR_TITLE_COMPATIBILITY = 2131231442;
			IDS_ERROR_TITLE_MISSING_INPUT = 2131231444;
			IDS_ERR_MESSAGE_SEND_MSG_FAILED = 2131231445;
			IDS_ERR_TITLE_SEND_MSG_FAILED = 2131231446;
			IDS_ESTOS_EMAIL = 2131231447;
			IDS_EXPORT_AS_QR_CODE = 2131231476;
			IDS_EXPORT_BUSINESS_CARD = 2131231477;
			IDS_FAVORITES_EMPTY = 2131231498;
			IDS_FAVORITES_LOADING = 2131231500;
			IDS_FAVORITES_REQUESTS = 2131231501;
			IDS_FAX_BUSINESS = 2131231505;
			IDS_FAX_PRIVATE = 2131231507;
			IDS_FEEDBACK = 2131231510;
			IDS_FEEDBACK_TYPE_BUG = 2131231518;
			IDS_FEEDBACK_TYPE_LOGIN_ERROR = 2131231519;
			IDS_FEEDBACK_TYPE_OTHER = 2131231520;
			IDS_FEEDBACK_TYPE_SLOW_PERFORMANCE = 2131231521;
			IDS_FINGERPRINT = 2131231545;
			IDS_FINISHED = 2131231546;
			IDS_FIRSTNAME = 2131231554;
			IDS_GENERAL_LOADING = 2131231608;
			IDS_GROUPMYACTIVECONTACTS = 2131231617;
			IDS_HANGUP = 2131231619;
			IDS_HAS_APPOINTMENT = 2131231623;
			IDS_HINT = 2131231637;
			IDS_HOUR = 2131231644;
			IDS_HOURS = 2131231645;
			IDS_IGNORE = 2131231649;
			IDS_INCOMING_CALL = 2131231656;
			IDS_INPROGRESS = 2131231666;
			IDS_JOURNAL = 2131231685;
			IDS_JOURNAL_EMPTY = 2131231695;
			IDS_JOURNAL_LOADING = 2131231707;
			IDS_LASTNAME = 2131231720;
			IDS_LEITUNGEN = 2131231734;
			IDS_LINENAME = 2131231739;
			IDS_LINE_MY_PHONE = 2131231744;
			IDS_LOGIN = 2131231759;
			IDS_LOGOUT = 2131231765;
			IDS_LOGOUT_SUCCESS_INFO = 2131231766;
			IDS_LOG_ARCHIVE_CREATION_FAILED = 2131231767;
			IDS_LOOKUP = 2131231769;
			IDS_MAKECALL_REMOTECONTROL = 2131231776;
			IDS_MAKECALL_REMOTEOFFICE = 2131231778;
			IDS_MAKECALL_SMARTPHONE = 2131231779;
			IDS_MARK_AS_READ = 2131231798;
			IDS_METAFIELDNAME_ABTEILUNG = 2131231818;
			IDS_METAFIELDNAME_POSITION = 2131231855;
			IDS_MSG_TO = 2131231921;
			IDS_NATIVE_CAM_INIT_ERROR = 2131231942;
			IDS_NEW_PENDING_TASKS = 2131231956;
			IDS_NEW_UMESSAGE = 2131231958;
			IDS_NO = 2131231962;
			IDS_NOTHING_SELECTED = 2131231969;
			IDS_NOTICE = 2131231970;
			IDS_NOTSTARTED = 2131231974;
			IDS_NOT_AVAILABLE = 2131231976;
			IDS_NO_ACTUAL_APPOINTMENTS = 2131231982;
			IDS_NO_CALLBACK_NUMBER = 2131231984;
			IDS_NO_DATE = 2131231990;
			IDS_NO_EMAIL_APP = 2131231992;
			IDS_NO_MAPS_APP = 2131231998;
			IDS_NO_MATCH_FOR_SEARCH = 2131231999;
			IDS_NO_NOTICE_SET = 2131232000;
			IDS_NO_SUBJECT = 2131232004;
			IDS_OEM_COMPANYWEBSITE = 2131232023;
			IDS_OEM_PN_CTICLIENT_SHORT = 2131232031;
			IDS_OEM_PN_MOBILESERVICE_SHORT = 2131232045;
			IDS_OEM_PN_UCSERVER_SHORT = 2131232053;
			IDS_OEM_SUPPORTWEBSITE = 2131232057;
			IDS_OFFICE_ROOM_NUMBER = 2131232059;
			IDS_OK = 2131232063;
			IDS_ONE_APPOINTMENT = 2131232065;
			IDS_ONE_NEW_UMESSAGE = 2131232070;
			IDS_PARTNER_RINGING = 2131232142;
			IDS_PASTE = 2131232145;
			IDS_PHONENUMBER = 2131232156;
			IDS_PHONE_ASSISTANT = 2131232158;
			IDS_PHONE_BUSINESS = 2131232159;
			IDS_PHONE_BUSINESS2 = 2131232160;
			IDS_PHONE_CALLBACK = 2131232161;
			IDS_PHONE_CAR = 2131232162;
			IDS_PHONE_COMPANYMAIN = 2131232163;
			IDS_PHONE_ISDN = 2131232164;
			IDS_PHONE_MOBILE = 2131232167;
			IDS_PHONE_OTHER = 2131232169;
			IDS_PHONE_PAGER = 2131232170;
			IDS_PHONE_PRIMARY = 2131232171;
			IDS_PHONE_PRIVATE = 2131232172;
			IDS_PHONE_PRIVATE2 = 2131232173;
			IDS_PHONE_RADIO = 2131232174;
			IDS_PHONE_TTYTTD = 2131232175;
			IDS_POPUP_ENTER_PWD_FOR_USER = 2131232192;
			IDS_PREPARE_NUMBER_X = 2131232196;
			IDS_PRESENCE_BLOCKED = 2131232201;
			IDS_PRESENCE_CUSTOM = 2131232205;
			IDS_PRESENCE_DENY = 2131232206;
			IDS_PRESENCE_PERSONAL = 2131232210;
			IDS_PRESENCE_PUBLIC = 2131232213;
			IDS_PRESENCE_TEAM = 2131232215;
			IDS_PROBLEM_REPORT_MAIL_TEMPLATE = 2131232233;
			IDS_QR_CODE_ERROR_NO_PROCALL_DATA = 2131232267;
			IDS_QR_CODE_IDENTIFIED = 2131232268;
			IDS_QUESTION = 2131232269;
			IDS_REALY_LOCK_CONTACT = 2131232303;
			IDS_REMINDER = 2131232325;
			IDS_REMOTENUMBER = 2131232346;
			IDS_REMOTE_HANGUP = 2131232354;
			IDS_REMOVE_CONTACT = 2131232367;
			IDS_REMOVE_CONTACT_ASK = 2131232370;
			IDS_REPORT_PROBLEM = 2131232383;
			IDS_RESTRICTED_SERVICE = 2131232390;
			IDS_SAVE_CHANGES = 2131232407;
			IDS_SEARCHING = 2131232418;
			IDS_SEARCH_THIS_PHONE = 2131232449;
			IDS_SECURE_CONNECTION = 2131232453;
			IDS_SEND_EMAIL = 2131232461;
			IDS_SEND_FEEDBACK = 2131232462;
			IDS_SEND_SMS = 2131232464;
			IDS_SERIAL_NR = 2131232465;
			IDS_SETTINGS_HINTS = 2131232486;
			IDS_SETTINGS_LICENSE = 2131232487;
			IDS_SETTINGS_SECTION_LOGIN = 2131232497;
			IDS_SETTINGS_SECTION_LOGIN_DATA = 2131232498;
			IDS_SHOW_MAP = 2131232548;
			IDS_SMEP_ERROR_SENDINGMSG = 2131232560;
			IDS_SMSTOOLTIP = 2131232567;
			IDS_SORT_ORDER = 2131232577;
			IDS_STARTS_ON = 2131232597;
			IDS_STATUS = 2131232610;
			IDS_STATUS_ABSENTIDLE = 2131232612;
			IDS_STATUS_UNKNOWN = 2131232622;
			IDS_SUBJECT = 2131232626;
			IDS_SYSTEM_MESSAGE_CONTACT_ENTERED_CHAT = 2131232636;
			IDS_SYSTEM_MESSAGE_CONTACT_LEFT_CHAT = 2131232637;
			IDS_TARGET_NOT_SET = 2131232642;
			IDS_TARGET_NUMBER = 2131232643;
			IDS_TASKS = 2131232649;
			IDS_TASKS_EMPTY = 2131232650;
			IDS_TASKS_LOADING = 2131232651;
			IDS_TIME_INFORMATION_NOT_AVAILABLE = 2131232680;
			IDS_TITLE = 2131232685;
			IDS_TO = 2131232698;
			IDS_TODAY = 2131232700;
			IDS_TOOLTIP_DETAILSEARCH = 2131232714;
			IDS_TOOLTIP_NAMESEARCH = 2131232716;
			IDS_TTCW_HANGUP_DESC = 2131232772;
			IDS_UNKNOWN = 2131232842;
			IDS_UNKNOWNCALLER = 2131232843;
			IDS_UNTIL = 2131232852;
			IDS_USE_HTTPS_INSTEAD = 2131232875;
			IDS_VALIDITY = 2131232879;
			IDS_VALID_UNTIL = 2131232880;
			IDS_VERSION_INFO = 2131232884;
			IDS_VIDEO_CHAT = 2131232885;
			IDS_WAITING = 2131232898;
			IDS_WARNING_EXPIRED_SERVER_CERTIFICATE = 2131232901;
			IDS_WARNING_EXPIRED_SERVER_CERTIFICATE_PROCEED = 2131232902;
			IDS_WARNING_INVALID_SERVER_CERTIFICATE = 2131232903;
			IDS_WARNING_INVALID_SERVER_CERTIFICATE_PROCEED = 2131232904;
			IDS_WEEK = 2131232910;
			IDS_YES = 2131232925;
			IDS_YESTERDAY = 2131232927;
			IDS_ZIP_CITY = 2131232929;
			expectedWebServiceVersion = 2131232936;
		}
	}
	public static final class xml {
		public static final int chats_searchable=0x7f050000;
		public static final int favorites_searchable=0x7f050001;
		public static final int preferences=0x7f050002;
		public static final int tasks_searchable=0x7f050003;
	}
	public static final class style {
		public static final int ActionBarCompatButton=0x7f0b0013;
		public static final int ActionBarCompatProgressIndicator=0x7f0b0014;
		public static final int ActionBarCompatSeparator=0x7f0b0015;
		public static final int Animations=0x7f0b0004;
		public static final int Animations_PopDownMenu=0x7f0b0005;
		public static final int Animations_PopDownMenu_Center=0x7f0b0008;
		public static final int Animations_PopDownMenu_Left=0x7f0b0006;
		public static final int Animations_PopDownMenu_Right=0x7f0b0007;
		public static final int Animations_PopUpMenu=0x7f0b0009;
		public static final int Animations_PopUpMenu_Center=0x7f0b000c;
		public static final int Animations_PopUpMenu_Left=0x7f0b000a;
		public static final int Animations_PopUpMenu_Right=0x7f0b000b;
		public static final int ApplicationStyle=0x7f0b000d;
		public static final int DashboardStyle=0x7f0b000f;
		public static final int DashboardUserNameStyle=0x7f0b0000;
		public static final int DashboardUserNoteStyle=0x7f0b0001;
		public static final int DisabledEditText=0x7f0b0011;
		public static final int FavoriteContactStateLabelStyle=0x7f0b0003;
		public static final int FavoriteUserNameStyle=0x7f0b0002;
		public static final int FunctionListItem=0x7f0b001a;
		public static final int ListSelector=0x7f0b0016;
		public static final int ListSeparator=0x7f0b0018;
		public static final int SingleLineListitem=0x7f0b0019;
		public static final int SplashScreenStyle=0x7f0b000e;
		public static final int TextBlack=0x7f0b0012;
		public static final int TextLarge=0x7f0b0010;
		public static final int Widget_AutoCompleteTextView=0x7f0b001d;
		public static final int Widget_Button=0x7f0b001b;
		public static final int Widget_EditText=0x7f0b001c;
		public static final int Widget_ListView=0x7f0b0017;
	}
	public static final class styleable {
		public static final int[] ActionBar={0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008};
		public static final int ActionBar_actionbarCompatButtonStyle=0;
		public static final int ActionBar_actionbarCompatProgressIndicatorStyle=1;
		public static final int ActionBar_actionbarCompatSeparatorStyle=2;
		public static final int ActionBar_actionbarCompatLogoStyle=3;
		public static final int ActionBar_actionbarCompatTextStyle=4;
		public static final int[] ListSeparator={0x7f010009};
		public static final int ListSeparator_ListSeparatorStyle=0;
		public static final int[] PullToRefresh={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
		public static final int PullToRefresh_adapterViewBackground=0;
		public static final int PullToRefresh_headerBackground=1;
		public static final int PullToRefresh_headerTextColor=2;
		public static final int PullToRefresh_mode=3;
	}
	public static final class raw {
		public static final int beep = 0x7f060000;
		public static final int license_info = 0x7f060001;
		public static final int mykeystore = 0x7f060002;
		public static final int mytruststore = 0x7f060003;
		public static final int ringinternal = 0x7f060004;
	}
	public static final class layout {
		public static final int absentstate_item = 0x7f030000;
		public static final int absentstate_layout = 0x7f030001;
		public static final int action_item = 0x7f030002;
		public static final int actionbar = 0x7f030003;
		public static final int actionbar_button = 0x7f030004;
		public static final int activity_base = 0x7f030005;
		public static final int appointment_details = 0x7f030006;
		public static final int appointment_item = 0x7f030007;
		public static final int av_call = 0x7f030008;
		public static final int av_incoming = 0x7f030009;
		public static final int block_contact_layout = 0x7f03000a;
		public static final int bookmark_picker_list_item = 0x7f03000b;
		public static final int call_dialog = 0x7f03000c;
		public static final int capture = 0x7f03000d;
		public static final int certificate_details = 0x7f03000e;
		public static final int chat_conversation_layout = 0x7f03000f;
		public static final int chat_listitem = 0x7f030010;
		public static final int chatmessage_listitem = 0x7f030011;
		public static final int chats_overview = 0x7f030012;
		public static final int choose_number = 0x7f030013;
		public static final int contact_detail_layout = 0x7f030014;
		public static final int contact_search = 0x7f030015;
		public static final int contactdetail_adress_listitem = 0x7f030016;
		public static final int contactdetail_listitem = 0x7f030017;
		public static final int dashboard_header = 0x7f030018;
		public static final int dashboard_item = 0x7f030019;
		public static final int dashboard_layout = 0x7f03001a;
		public static final int dashboard_page = 0x7f03001b;
		public static final int dashboard_view_pager = 0x7f03001c;
		public static final int encode = 0x7f03001d;
		public static final int favorite_listitem = 0x7f03001e;
		public static final int favorites_activity = 0x7f03001f;
		public static final int help = 0x7f030020;
		public static final int history_list_item = 0x7f030021;
		public static final int journal_activity = 0x7f030022;
		public static final int journal_listitem = 0x7f030023;
		public static final int line_call_activity = 0x7f030024;
		public static final int line_dialpad_activity = 0x7f030025;
		public static final int line_item = 0x7f030026;
		public static final int line_layout = 0x7f030027;
		public static final int line_listitem = 0x7f030028;
		public static final int list_footer = 0x7f030029;
		public static final int list_separator = 0x7f03002a;
		public static final int load_more_listitem = 0x7f03002b;
		public static final int login_activity = 0x7f03002c;
		public static final int mypresence_layout = 0x7f03002d;
		public static final int pull_to_refresh_header = 0x7f03002e;
		public static final int quickaction = 0x7f03002f;
		public static final int response_test_layout = 0x7f030030;
		public static final int search_book_contents = 0x7f030031;
		public static final int search_book_contents_header = 0x7f030032;
		public static final int search_book_contents_list_item = 0x7f030033;
		public static final int send_sms_layout = 0x7f030034;
		public static final int settings_activity = 0x7f030035;
		public static final int settings_certificates = 0x7f030036;
		public static final int settings_device = 0x7f030037;
		public static final int settings_licenses = 0x7f030038;
		public static final int settings_list_item_1 = 0x7f030039;
		public static final int settings_notes = 0x7f03003a;
		public static final int settings_support = 0x7f03003b;
		public static final int share = 0x7f03003c;
		public static final int show_more_list_footer = 0x7f03003d;
		public static final int simple_list = 0x7f03003e;
		public static final int simple_list_item_1 = 0x7f03003f;
		public static final int simple_list_item_2 = 0x7f030040;
		public static final int splashscreen = 0x7f030041;
		public static final int task_details = 0x7f030042;
		public static final int task_listitem = 0x7f030043;
		public static final int task_settings = 0x7f030044;
		public static final int task_state_listitem = 0x7f030045;
		public static final int tasks_overview = 0x7f030046;
		public static final int two_line_horizontal_list_item = 0x7f030047;
		public static final int two_line_list_item = 0x7f030048;
		public static final int validity_datepicker = 0x7f030049;
		public static final int validity_duration_list = 0x7f03004a;
		public static final int validity_layout = 0x7f03004b;
		public static final int video_control = 0x7f03004c;
	}
	public static final class integer {
		public static final int dashboardItemsPerPage = 0x7f0d0000;
		public static final int ringingAnimationFrameTimeMs = 0x7f0d0001;
	}
	public static final class id {
		public static final int AbsentState = 0x7f07008d;
		public static final int AbsentStateIcon = 0x7f070014;
		public static final int AbsentStateLabel = 0x7f070015;
		public static final int AbsentStateText = 0x7f070016;
		public static final int ActionBar = 0x7f07001f;
		public static final int ActionBarContainer = 0x7f070023;
		public static final int ActionBarHomeButton = 0x7f070020;
		public static final int ActionBarHomeButtonSeparator = 0x7f070021;
		public static final int ActionbarTitle = 0x7f070022;
		public static final int ActivityContent = 0x7f070027;
		public static final int BtnAccept = 0x7f0700a1;
		public static final int BtnDTMF = 0x7f0700a5;
		public static final int BtnHangup = 0x7f0700a2;
		public static final int BtnHold = 0x7f0700a3;
		public static final int BtnReleaseHold = 0x7f0700a4;
		public static final int Button1 = 0x7f070073;
		public static final int Button2 = 0x7f0700b4;
		public static final int ButtonSearch = 0x7f070072;
		public static final int CallStateDuration = 0x7f07009f;
		public static final int CallStateLine = 0x7f07009d;
		public static final int CallStateNumber = 0x7f07009e;
		public static final int ChatIcon = 0x7f07005a;
		public static final int Contact = 0x7f070099;
		public static final int ContactName = 0x7f070090;
		public static final int ContactState = 0x7f07007c;
		public static final int ContactStateLabel = 0x7f07007f;
		public static final int Container = 0x7f070092;
		public static final int DashboardBalloon = 0x7f070081;
		public static final int DashboardHeader = 0x7f070084;
		public static final int DashboardIndicator = 0x7f07008a;
		public static final int DashboardItemImage = 0x7f070080;
		public static final int DashboardItemLabel = 0x7f070082;
		public static final int DashboardPage = 0x7f070088;
		public static final int DashboardViewPager = 0x7f070089;
		public static final int DoNotDisturbSelector = 0x7f0700ad;
		public static final int FakeList = 0x7f07006f;
		public static final int ForwardSelector = 0x7f0700ae;
		public static final int FunctionsSeperator = 0x7f0700a0;
		public static final int LineName = 0x7f0700ac;
		public static final int LineStateContainer = 0x7f070064;
		public static final int List = 0x7f070032;
		public static final int ListFooter = 0x7f070074;
		public static final int LoginPassword = 0x7f0700b8;
		public static final int LoginServer = 0x7f0700b6;
		public static final int LoginUsername = 0x7f0700b7;
		public static final int NoticeLabel = 0x7f07001a;
		public static final int NoticeText = 0x7f07001b;
		public static final int Number = 0x7f07009a;
		public static final int PhoneNumber = 0x7f0700e4;
		public static final int RadioGroup = 0x7f0700b3;
		public static final int RelativeLayout1 = 0x7f07002d;
		public static final int RemoteOfficeNumber = 0x7f0700b2;
		public static final int ScrollView = 0x7f0700f4;
		public static final int ScrollView1 = 0x7f070063;
		public static final int SearchInput = 0x7f070070;
		public static final int SecondLine = 0x7f070091;
		public static final int ShowCompletedCalls = 0x7f0700fe;
		public static final int ShowEntriesWithoutDate = 0x7f0700ff;
		public static final int SortBy = 0x7f070100;
		public static final int TargetNumber = 0x7f0700af;
		public static final int TaskIcon = 0x7f0700fc;
		public static final int TextView02 = 0x7f0700ea;
		public static final int TextView03 = 0x7f0700eb;
		public static final int Time = 0x7f070098;
		public static final int UserName = 0x7f07007e;
		public static final int ValidityLabel = 0x7f070018;
		public static final int ValidityText = 0x7f070019;
		public static final int When = 0x7f0700fd;
		public static final int active = 0x7f070012;
		public static final int appointment = 0x7f0700bf;
		public static final int appointmentDate = 0x7f070029;
		public static final int appointmentNote = 0x7f07002a;
		public static final int appointmentTitle = 0x7f070028;
		public static final int appointment_subject = 0x7f07002c;
		public static final int appointment_time = 0x7f07002b;
		public static final int arrow_down = 0x7f0700cd;
		public static final int arrow_up = 0x7f0700c9;
		public static final int auto_focus = 0x7f070002;
		public static final int back_button = 0x7f070094;
		public static final int barcode_image_view = 0x7f070041;
		public static final int bookmark_title = 0x7f07003c;
		public static final int bookmark_url = 0x7f07003d;
		public static final int both = 0x7f07000d;
		public static final int btnAcceptAudio = 0x7f070030;
		public static final int btnAcceptVideo = 0x7f070031;
		public static final int btnAddRandomResponse = 0x7f0700d4;
		public static final int btnAddResponse = 0x7f0700d1;
		public static final int btnDecline = 0x7f07002f;
		public static final int btn_backspace = 0x7f0700a7;
		public static final int btn_call = 0x7f0700a9;
		public static final int btn_settings = 0x7f0700aa;
		public static final int business_card = 0x7f0700c0;
		public static final int business_card_layout = 0x7f0700c1;
		public static final int buttonContainer = 0x7f070024;
		public static final int buttonOk = 0x7f070062;
		public static final int buttonPanel = 0x7f07004f;
		public static final int cacheBar = 0x7f0700da;
		public static final int cacheSize = 0x7f0700d9;
		public static final int certIssuerCN = 0x7f070051;
		public static final int certMD5Fingerprint = 0x7f070055;
		public static final int certSHA1Fingerprint = 0x7f070054;
		public static final int certSerialNumber = 0x7f070056;
		public static final int certSubjectCN = 0x7f070050;
		public static final int certType = 0x7f070053;
		public static final int certValidUntil = 0x7f070052;
		public static final int checkbox = 0x7f07003b;
		public static final int checkmarkShowNotifications = 0x7f0700e6;
		public static final int city = 0x7f070078;
		public static final int clear_cache = 0x7f0700d8;
		public static final int contactContainer = 0x7f0700f5;
		public static final int contactView = 0x7f070034;
		public static final int contact_image = 0x7f070038;
		public static final int contact_image_container = 0x7f070037;
		public static final int contact_name = 0x7f070033;
		public static final int contact_note = 0x7f070066;
		public static final int contact_send_sms = 0x7f070068;
		public static final int contact_start_audiochat = 0x7f07006b;
		public static final int contact_start_chat = 0x7f070069;
		public static final int contact_start_videochat = 0x7f07006a;
		public static final int contact_status = 0x7f070035;
		public static final int contacts_rights = 0x7f07006e;
		public static final int contacts_rights_label = 0x7f07006d;
		public static final int contacts_rights_row = 0x7f07006c;
		public static final int container = 0x7f070057;
		public static final int content = 0x7f070105;
		public static final int contents_supplement_text_view = 0x7f07004b;
		public static final int contents_text_view = 0x7f07004a;
		public static final int conversationParties = 0x7f07005b;
		public static final int country = 0x7f07007a;
		public static final int dashboardProgress = 0x7f070083;
		public static final int date = 0x7f07005d;
		public static final int datePicker1 = 0x7f070101;
		public static final int decode = 0x7f070003;
		public static final int decode_failed = 0x7f070004;
		public static final int decode_succeeded = 0x7f070005;
		public static final int dialpad = 0x7f0700a8;
		public static final int done_button = 0x7f070095;
		public static final int dummy = 0x7f070071;
		public static final int empty_load_more_button = 0x7f07005f;
		public static final int encode_view = 0x7f07008b;
		public static final int exportVCardIcon = 0x7f0700c3;
		public static final int exportVCardLabel = 0x7f0700c4;
		public static final int exportVCardLayout = 0x7f0700c2;
		public static final int footer = 0x7f0700cc;
		public static final int footer_1 = 0x7f0700f2;
		public static final int format_text_view = 0x7f070043;
		public static final int format_text_view_label = 0x7f070042;
		public static final int gridview = 0x7f070000;
		public static final int hang_up = 0x7f07010a;
		public static final int header2 = 0x7f0700c8;
		public static final int help_contents = 0x7f070093;
		public static final int history_detail = 0x7f070097;
		public static final int history_title = 0x7f070096;
		public static final int icon = 0x7f070026;
		public static final int image = 0x7f070010;
		public static final int imageCallState = 0x7f07009c;
		public static final int imageView1 = 0x7f07002e;
		public static final int image_view = 0x7f07008c;
		public static final int info = 0x7f0700bb;
		public static final int input = 0x7f070058;
		public static final int iv_anim = 0x7f07001c;
		public static final int iv_icon = 0x7f07001d;
		public static final int launch_product_query = 0x7f070006;
		public static final int linearLayout1 = 0x7f0700bd;
		public static final int linearLayout2 = 0x7f070067;
		public static final int lines = 0x7f070087;
		public static final int listView1 = 0x7f070104;
		public static final int loading_progress = 0x7f07000c;
		public static final int loginToggleButtonBig = 0x7f0700b9;
		public static final int loginUsingQrCode = 0x7f0700ba;
		public static final int message = 0x7f07003a;
		public static final int meta_text_view = 0x7f070049;
		public static final int meta_text_view_label = 0x7f070048;
		public static final int myabsentstate = 0x7f0700be;
		public static final int name = 0x7f070076;
		public static final int number = 0x7f0700a6;
		public static final int numberInput = 0x7f070061;
		public static final int page_number_view = 0x7f0700de;
		public static final int pc5_remote_office = 0x7f0700b0;
		public static final int preview_view = 0x7f07003e;
		public static final int ptr_list = 0x7f07005e;
		public static final int pullDownFromTop = 0x7f07000e;
		public static final int pullUpFromBottom = 0x7f07000f;
		public static final int pull_to_refresh_image = 0x7f0700c5;
		public static final int pull_to_refresh_progress = 0x7f0700c7;
		public static final int pull_to_refresh_text = 0x7f0700c6;
		public static final int query_button = 0x7f0700dc;
		public static final int query_text_view = 0x7f0700db;
		public static final int quit = 0x7f070007;
		public static final int relativeLayout1 = 0x7f070013;
		public static final int relativeLayout2 = 0x7f070065;
		public static final int remoteOfficeSelector = 0x7f0700b1;
		public static final int reportProblemButton = 0x7f0700e9;
		public static final int responseSize = 0x7f0700cf;
		public static final int responseSizeText = 0x7f0700d0;
		public static final int responseText = 0x7f0700d3;
		public static final int restart_preview = 0x7f070008;
		public static final int result_button_view = 0x7f07004c;
		public static final int result_list_view = 0x7f0700dd;
		public static final int result_view = 0x7f070040;
		public static final int return_scan_result = 0x7f070009;
		public static final int ringingAnim = 0x7f070036;
		public static final int ringingAnimOffline = 0x7f07008f;
		public static final int ringingAnimOnline = 0x7f07008e;
		public static final int scroll = 0x7f0700ca;
		public static final int scrollView = 0x7f0700ab;
		public static final int scrollView1 = 0x7f07009b;
		public static final int searchHint = 0x7f070075;
		public static final int search_book_contents_failed = 0x7f07000a;
		public static final int search_book_contents_succeeded = 0x7f07000b;
		public static final int sendButton = 0x7f070059;
		public static final int sendSmsButton = 0x7f0700e3;
		public static final int send_msg = 0x7f070109;
		public static final int seperator = 0x7f070025;
		public static final int share_app_button = 0x7f0700ec;
		public static final int share_bookmark_button = 0x7f0700ed;
		public static final int share_clipboard_button = 0x7f0700ef;
		public static final int share_contact_button = 0x7f0700ee;
		public static final int share_text_view = 0x7f0700f0;
		public static final int shopper_button = 0x7f07004d;
		public static final int showNotificationsLabel = 0x7f0700e7;
		public static final int show_more_list_footer = 0x7f0700f1;
		public static final int smsCharacterCount = 0x7f0700e2;
		public static final int smsMessage = 0x7f0700e1;
		public static final int smsTitleView = 0x7f0700e0;
		public static final int snippet_view = 0x7f0700df;
		public static final int splash_icon = 0x7f0700f3;
		public static final int start_timer = 0x7f0700d6;
		public static final int state = 0x7f070079;
		public static final int status = 0x7f07005c;
		public static final int status_view = 0x7f07004e;
		public static final int stop_timer = 0x7f0700d7;
		public static final int street = 0x7f070077;
		public static final int tableRow1 = 0x7f0700d5;
		public static final int tableRow2 = 0x7f070108;
		public static final int task_callnumber = 0x7f0700f8;
		public static final int task_date = 0x7f0700f9;
		public static final int task_note = 0x7f0700fb;
		public static final int task_reminder = 0x7f0700fa;
		public static final int task_status = 0x7f0700f7;
		public static final int task_subject = 0x7f0700f6;
		public static final int text = 0x7f070011;
		public static final int textContainer = 0x7f07007d;
		public static final int textResponse = 0x7f0700d2;
		public static final int textView2 = 0x7f070102;
		public static final int text_empty = 0x7f070060;
		public static final int timePicker1 = 0x7f070103;
		public static final int time_text_view = 0x7f070047;
		public static final int time_text_view_label = 0x7f070046;
		public static final int toggle_mic = 0x7f070107;
		public static final int toggle_speaker = 0x7f070106;
		public static final int tracks = 0x7f0700cb;
		public static final int tv_title = 0x7f07001e;
		public static final int txtCaller = 0x7f0700bc;
		public static final int txtLblStatus = 0x7f070039;
		public static final int type_text_view = 0x7f070045;
		public static final int type_text_view_label = 0x7f070044;
		public static final int uriText = 0x7f0700ce;
		public static final int validity = 0x7f070017;
		public static final int value = 0x7f07007b;
		public static final int versionInfo = 0x7f0700b5;
		public static final int viewfinder_view = 0x7f07003f;
		public static final int waveLeft = 0x7f070086;
		public static final int waveRight = 0x7f070085;
		public static final int web_view = 0x7f0700e5;
		public static final int websiteButton = 0x7f0700e8;
		public static final int webview = 0x7f070001;
	}
	public static final class anim {
		public static final int cycle_3=0x7f040002;
		public static final int grow_from_bottom=0x7f040004;
		public static final int grow_from_bottomleft_to_topright=0x7f040005;
		public static final int grow_from_bottomright_to_topleft=0x7f040006;
		public static final int grow_from_top=0x7f040007;
		public static final int grow_from_topleft_to_bottomright=0x7f040008;
		public static final int grow_from_topright_to_bottomleft=0x7f040009;
		public static final int home_enter=0x7f04000a;
		public static final int home_exit=0x7f04000b;
		public static final int me_state_ringing=0x7f04000c;
		public static final int shrink_from_bottom=0x7f040013;
		public static final int shrink_from_bottomleft_to_topright=0x7f040014;
		public static final int shrink_from_bottomright_to_topleft=0x7f040015;
		public static final int shrink_from_top=0x7f040016;
		public static final int shrink_from_topleft_to_bottomright=0x7f040017;
		public static final int shrink_from_topright_to_bottomleft=0x7f040018;
		public static final int contact_state_ringing = 0x7f040000;
		public static final int contact_state_ringing_offline = 0x7f040001;
		public static final int shake = 0x7f040012;
		public static final int quickaction_rail = 0x7f04000f;
		public static final int primary_line_ringing = 0x7f04000d;
		public static final int primary_line_ringing_small = 0x7f04000e;
		public static final int secondary_line_ringing = 0x7f040010;
		public static final int secondary_line_ringing_small = 0x7f040011;
		public static final int fade_out_growing = 0x7f040003;
	}
	public static final class drawable {
		public static final int actionbar_compat_background=0x7f020000;
		public static final int actionbar_compat_button=0x7f020001;
		public static final int actionbar_compat_separator=0x7f020002;
		public static final int appicon=0x7f020004;
		public static final int appointment_new_small=0x7f02000b;
		public static final int appointment_removed=0x7f02000f;
		public static final int appointment_removed_small=0x7f020010;
		public static final int background_gradient=0x7f020014;
		public static final int btn_backspace=0x7f020015;
		public static final int btn_bg_pressed=0x7f020016;
		public static final int btn_bg_selected=0x7f020017;
		public static final int btn_call=0x7f020018;
		public static final int btn_default=0x7f020019;
		public static final int btn_default_disabled_focused_holo_dark=0x7f02001a;
		public static final int btn_default_disabled_holo_dark=0x7f02001b;
		public static final int btn_default_focused_holo_dark=0x7f02001c;
		public static final int btn_default_holo_dark=0x7f02001d;
		public static final int btn_default_normal=0x7f02001e;
		public static final int btn_default_normal_disable=0x7f02001f;
		public static final int btn_default_normal_disable_focused=0x7f020020;
		public static final int btn_default_normal_holo_dark=0x7f020021;
		public static final int btn_default_pressed=0x7f020022;
		public static final int btn_default_pressed_holo_dark=0x7f020023;
		public static final int btn_default_selected=0x7f020024;
		public static final int btn_left=0x7f020025;
		public static final int btn_left_normal=0x7f020026;
		public static final int btn_left_pressed=0x7f020027;
		public static final int btn_right=0x7f020028;
		public static final int btn_right_normal=0x7f020029;
		public static final int btn_right_pressed=0x7f02002a;
		public static final int btn_toggle_holo_dark=0x7f02002b;
		public static final int btn_toggle_off_disabled_focused_holo_dark=0x7f02002c;
		public static final int btn_toggle_off_disabled_holo_dark=0x7f02002d;
		public static final int btn_toggle_off_focused_holo_dark=0x7f02002e;
		public static final int btn_toggle_off_normal_holo_dark=0x7f02002f;
		public static final int btn_toggle_off_pressed_holo_dark=0x7f020030;
		public static final int btn_toggle_on_disabled_focused_holo_dark=0x7f020031;
		public static final int btn_toggle_on_disabled_holo_dark=0x7f020032;
		public static final int btn_toggle_on_focused_holo_dark=0x7f020033;
		public static final int btn_toggle_on_normal_holo_dark=0x7f020034;
		public static final int btn_toggle_on_normal_holo_light=0x7f020035;
		public static final int btn_toggle_on_pressed_holo_dark=0x7f020036;
		public static final int cal=0x7f020037;
		public static final int cal_large=0x7f02003c;
		public static final int chat_highlight=0x7f020041;
		public static final int checkmark=0x7f020044;
		public static final int checkmark_n=0x7f020045;
		public static final int checkmark_s=0x7f020046;
		public static final int dashboard_balloon_normal=0x7f020047;
		public static final int dashboard_header_selector_left=0x7f020048;
		public static final int dashboard_header_selector_right=0x7f020049;
		public static final int dashboard_top_separator_left_n=0x7f02004c;
		public static final int dashboard_top_separator_left_p=0x7f02004d;
		public static final int dashboard_top_separator_right_n=0x7f02004e;
		public static final int dashboard_top_separator_right_p=0x7f02004f;
		public static final int dashboard_top_separator_selected=0x7f020050;
		public static final int divider_horizontal_bright=0x7f020051;
		public static final int dummyuser=0x7f020052;
		public static final int e_chat=0x7f020053;
		public static final int e_kamera_an=0x7f020054;
		public static final int e_kamera_aus=0x7f020055;
		public static final int e_mail=0x7f020058;
		public static final int e_stop=0x7f02005b;
		public static final int edit_text=0x7f02005c;
		public static final int fake_list_selector_background=0x7f02005d;
		public static final int federation=0x7f02005e;
		public static final int federation_large=0x7f02005f;
		public static final int go_video=0x7f020060;
		public static final int grid_aufgaben_disabled=0x7f020062;
		public static final int grid_aufgaben_normal=0x7f020063;
		public static final int grid_aufgaben_pressed=0x7f020064;
		public static final int grid_chat_normal=0x7f020066;
		public static final int grid_chat_pressed=0x7f020067;
		public static final int grid_einstellungen_normal=0x7f020069;
		public static final int grid_einstellungen_pressed=0x7f02006a;
		public static final int grid_favoriten_normal=0x7f02006c;
		public static final int grid_favoriten_pressed=0x7f02006d;
		public static final int grid_journal_normal=0x7f02006f;
		public static final int grid_journal_pressed=0x7f020070;
		public static final int grid_leitung_normal=0x7f020071;
		public static final int grid_leitung_pressed=0x7f020072;
		public static final int grid_suche_normal=0x7f020075;
		public static final int grid_suche_pressed=0x7f020076;
		public static final int ic_action_chat=0x7f020078;
		public static final int ic_action_home=0x7f02007b;
		public static final int ic_action_message=0x7f02007e;
		public static final int ic_action_navigate_before_disabled=0x7f020080;
		public static final int ic_action_navigate_before_enabled=0x7f020081;
		public static final int ic_action_navigate_next_disabled=0x7f020083;
		public static final int ic_action_navigate_next_enabled=0x7f020084;
		public static final int ic_action_refresh=0x7f020086;
		public static final int ic_action_unreaded=0x7f02008b;
		public static final int journal_date_separator_background=0x7f020090;
		public static final int keine_kamera_gross=0x7f020091;
		public static final int launcher_icon=0x7f020092;
		public static final int line=0x7f020093;
		public static final int list_footer=0x7f020094;
		public static final int list_selector_background=0x7f020095;
		public static final int list_selector_background_focus=0x7f020097;
		public static final int list_selector_background_longpress=0x7f020098;
		public static final int list_selector_background_pressed=0x7f020099;
		public static final int list_selector_background_transition=0x7f02009a;
		public static final int list_separator_background=0x7f02009b;
		public static final int mobile=0x7f02009c;
		public static final int pulltorefresh_down_arrow=0x7f0200b7;
		public static final int pulltorefresh_up_arrow=0x7f0200b8;
		public static final int quickaction_arrow_down=0x7f0200b9;
		public static final int quickaction_arrow_up=0x7f0200ba;
		public static final int quickaction_bottom_frame=0x7f0200bb;
		public static final int quickaction_slider_background=0x7f0200bc;
		public static final int quickaction_slider_btn=0x7f0200bd;
		public static final int quickaction_slider_btn_normal=0x7f0200be;
		public static final int quickaction_slider_btn_on=0x7f0200bf;
		public static final int quickaction_slider_btn_pressed=0x7f0200c0;
		public static final int quickaction_slider_btn_selected=0x7f0200c1;
		public static final int quickaction_slider_grip_left=0x7f0200c2;
		public static final int quickaction_slider_grip_right=0x7f0200c3;
		public static final int quickaction_top_frame=0x7f0200c4;
		public static final int remove_favorite=0x7f0200c5;
		public static final int share_via_barcode=0x7f0200c6;
		public static final int shopper_icon=0x7f0200c7;
		public static final int splash_icon=0x7f0200c8;
		public static final int splashscreen_gradient=0x7f0200c9;
		public static final int state_busy_offline=0x7f0200cb;
		public static final int state_do_not_disturb_offline=0x7f0200cf;
		public static final int state_not_set_offline=0x7f0200d3;
		public static final int state_not_set_without_image_big=0x7f0200d5;
		public static final int state_notabsent_offline=0x7f0200d8;
		public static final int state_out_of_office_offline=0x7f0200dc;
		public static final int state_out_of_office_without_image_offline=0x7f0200de;
		public static final int state_ringing=0x7f0200df;
		public static final int state_ringing_offline=0x7f0200e0;
		public static final int state_ringing_without_image=0x7f0200e1;
		public static final int state_ringing_without_image_offline=0x7f0200e2;
		public static final int state_transparent=0x7f0200e3;
		public static final int state_unnown=0x7f0200e4;
		public static final int state_unnown_offline=0x7f0200e5;
		public static final int state_yellow_green_offline=0x7f0200e7;
		public static final int state_yellow_green_without_image_offline=0x7f0200e9;
		public static final int tablecell=0x7f0200ea;
		public static final int tag_marking=0x7f0200eb;
		public static final int textfield_default=0x7f0200ed;
		public static final int textfield_disabled=0x7f0200ee;
		public static final int textfield_disabled_selected=0x7f0200ef;
		public static final int textfield_pressed=0x7f0200f0;
		public static final int textfield_selected=0x7f0200f1;
		public static final int add_favorite = 0x7f020003;
		public static final int appointment_done = 0x7f020005;
		public static final int appointment_done_small = 0x7f020006;
		public static final int appointment_inprogress = 0x7f020007;
		public static final int appointment_inprogress_small = 0x7f020008;
		public static final int appointment_new = 0x7f020009;
		public static final int appointment_new_not_available_small = 0x7f02000a;
		public static final int appointment_not_available = 0x7f02000c;
		public static final int appointment_paused = 0x7f02000d;
		public static final int appointment_paused_small = 0x7f02000e;
		public static final int appointment_stopped = 0x7f020011;
		public static final int appointment_stopped_small = 0x7f020012;
		public static final int av_novideo = 0x7f020013;
		public static final int cal_green = 0x7f020038;
		public static final int cal_green_large = 0x7f020039;
		public static final int cal_grey = 0x7f02003a;
		public static final int cal_grey_large = 0x7f02003b;
		public static final int cal_red = 0x7f02003d;
		public static final int cal_red_large = 0x7f02003e;
		public static final int cal_yellow = 0x7f02003f;
		public static final int cal_yellow_large = 0x7f020040;
		public static final int chat_icon = 0x7f020042;
		public static final int chat_notification = 0x7f020043;
		public static final int dashboard_page_indicator_active = 0x7f02004a;
		public static final int dashboard_page_indicator_inactive = 0x7f02004b;
		public static final int e_lautsprecher_an = 0x7f020056;
		public static final int e_lautsprecher_aus = 0x7f020057;
		public static final int e_mikro_an = 0x7f020059;
		public static final int e_mikro_aus = 0x7f02005a;
		public static final int grid_aufgaben = 0x7f020061;
		public static final int grid_chat = 0x7f020065;
		public static final int grid_einstellungen = 0x7f020068;
		public static final int grid_favoriten = 0x7f02006b;
		public static final int grid_journal = 0x7f02006e;
		public static final int grid_leitungen = 0x7f020073;
		public static final int grid_suche = 0x7f020074;
		public static final int ic_action_add = 0x7f020077;
		public static final int ic_action_delete = 0x7f020079;
		public static final int ic_action_dial = 0x7f02007a;
		public static final int ic_action_login = 0x7f02007c;
		public static final int ic_action_logout = 0x7f02007d;
		public static final int ic_action_navigate_before = 0x7f02007f;
		public static final int ic_action_navigate_next = 0x7f020082;
		public static final int ic_action_readed = 0x7f020085;
		public static final int ic_action_remove = 0x7f020087;
		public static final int ic_action_save = 0x7f020088;
		public static final int ic_action_search = 0x7f020089;
		public static final int ic_action_settings = 0x7f02008a;
		public static final int ic_actionbar_phone_contact = 0x7f02008c;
		public static final int icon_call_in = 0x7f02008d;
		public static final int icon_call_out = 0x7f02008e;
		public static final int icon_fed = 0x7f02008f;
		public static final int list_selector_background_disabled = 0x7f020096;
		public static final int phone = 0x7f02009d;
		public static final int phone_green = 0x7f02009e;
		public static final int phone_green_large = 0x7f02009f;
		public static final int phone_green_sec = 0x7f0200a0;
		public static final int phone_green_sec_large = 0x7f0200a1;
		public static final int phone_large = 0x7f0200a2;
		public static final int phone_na = 0x7f0200a3;
		public static final int phone_na_large = 0x7f0200a4;
		public static final int phone_na_sec = 0x7f0200a5;
		public static final int phone_na_sec_large = 0x7f0200a6;
		public static final int phone_notset = 0x7f0200a7;
		public static final int phone_notset_large = 0x7f0200a8;
		public static final int phone_red = 0x7f0200a9;
		public static final int phone_red_large = 0x7f0200aa;
		public static final int phone_red_sec = 0x7f0200ab;
		public static final int phone_red_sec_large = 0x7f0200ac;
		public static final int phone_sec = 0x7f0200ad;
		public static final int phone_sec_large = 0x7f0200ae;
		public static final int phone_weiterleitung = 0x7f0200af;
		public static final int phone_weiterleitung_large = 0x7f0200b0;
		public static final int phone_weiterleitung_sec = 0x7f0200b1;
		public static final int phone_weiterleitung_sec_large = 0x7f0200b2;
		public static final int phone_yellow = 0x7f0200b3;
		public static final int phone_yellow_large = 0x7f0200b4;
		public static final int phone_yellow_sec = 0x7f0200b5;
		public static final int phone_yellow_sec_large = 0x7f0200b6;
		public static final int state_busy = 0x7f0200ca;
		public static final int state_busy_without_image = 0x7f0200cc;
		public static final int state_busy_without_image_offline = 0x7f0200cd;
		public static final int state_do_not_disturb = 0x7f0200ce;
		public static final int state_do_not_disturb_without_image = 0x7f0200d0;
		public static final int state_do_not_disturb_without_image_offline = 0x7f0200d1;
		public static final int state_not_set = 0x7f0200d2;
		public static final int state_not_set_without_image = 0x7f0200d4;
		public static final int state_not_set_without_image_offline = 0x7f0200d6;
		public static final int state_notabsent = 0x7f0200d7;
		public static final int state_notabsent_without_image = 0x7f0200d9;
		public static final int state_notabsent_without_image_offline = 0x7f0200da;
		public static final int state_out_of_office = 0x7f0200db;
		public static final int state_out_of_office_without_image = 0x7f0200dd;
		public static final int state_yellow_green = 0x7f0200e6;
		public static final int state_yellow_green_without_image = 0x7f0200e8;
		public static final int task_notification = 0x7f0200ec;
	}
	public static final class array {
		public static final int country_codes=0x7f090000;
		public static final int predefined_durations_in_sec=0x7f090001;
	}
	public static final class attr {
		public static final int headerBackground=0x7f010001;
		public static final int headerTextColor=0x7f010002;
		public static final int mode=0x7f010003;
		public static final int adapterViewBackground = 0x7f010000;
		public static final int actionbarCompatButtonStyle = 0x7f010004;
		public static final int actionbarCompatProgressIndicatorStyle = 0x7f010005;
		public static final int actionbarCompatSeparatorStyle = 0x7f010006;
		public static final int actionbarCompatLogoStyle = 0x7f010007;
		public static final int actionbarCompatTextStyle = 0x7f010008;
		public static final int ListSeparatorStyle = 0x7f010009;
	}
	public static final class dimen {
		public static final int actionbar_compat_height=0x7f0c0000;
	}
	public static final class color {
		public static final int def_text=0x7f0a0018;
		public static final int listitem_text=0x7f0a0019;
		public static final int tabbar_text = 0x7f0a001a;
		public static final int btn_text = 0x7f0a0017;
		public static final int contents_text = 0x7f0a0000;
		public static final int dashboard_background=0x7f0a0016;
		public static final int encode_view=0x7f0a0001;
		public static final int help_button_view=0x7f0a0002;
		public static final int help_view=0x7f0a0003;
		public static final int possible_result_points=0x7f0a0004;
		public static final int result_image_border=0x7f0a0005;
		public static final int result_minor_text=0x7f0a0006;
		public static final int result_points=0x7f0a0007;
		public static final int result_text=0x7f0a0008;
		public static final int result_view=0x7f0a0009;
		public static final int sbc_header_text=0x7f0a000a;
		public static final int sbc_header_view=0x7f0a000b;
		public static final int sbc_layout_view=0x7f0a000d;
		public static final int sbc_list_item=0x7f0a000c;
		public static final int sbc_page_number_text=0x7f0a000e;
		public static final int sbc_snippet_text=0x7f0a000f;
		public static final int share_text=0x7f0a0010;
		public static final int status_text=0x7f0a0011;
		public static final int transparent=0x7f0a0012;
		public static final int viewfinder_frame=0x7f0a0013;
		public static final int viewfinder_laser=0x7f0a0014;
		public static final int viewfinder_mask=0x7f0a0015;
	}
}
