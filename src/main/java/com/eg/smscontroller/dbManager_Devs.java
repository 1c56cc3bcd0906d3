/*
 * Stores SMS-controlled devices in one SQLite database: the TB_Devices table holds one row per
 * device, and each device also has ten settings tables. Each settings table is named by a fixed
 * prefix plus the device index, such as tbdevicedash_3. A caller builds the manager with a Context
 * and must call open() before anything else, because open() creates the helper that every other
 * method uses. Create_ methods build one of a device's tables and seed it with default rows, fetch
 * methods return a cursor already moved to a row, update methods rewrite one column of the rows
 * matching an index column, and dltRowtbldevs removes a device's row and drops its tables. Each
 * data method gets its own handle from the helper into the shared database field and closes it
 * before returning.
 */
package com.eg.smscontroller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.sql.SQLException;

/**
 * Keeps no cursors between calls; each cursor a fetch method returns belongs to the caller.
 */
public class dbManager_Devs {
	
	/**
	 * Stays null until open() runs, and every data method dereferences it, so calling one of them
	 * earlier throws a NullPointerException.
	 */
	private DatabaseHelperDevs dbHelper;
	private Context context;
	/**
	 * Each data method overwrites this with the handle it just got from the helper and closes it
	 * before returning, so it carries nothing from one call to the next.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Column names of the per-device dashboard table; the relay column also serves as the row key
	 * that updateDashTb matches on.
	 */
	public static final String DASHNAME = "name";
	public static final String TYPE = "type";
	public static final String RELAY = "relay";
	public static final String STATUS = "status";
	public static final String ALARM = "alarm";
	public static final String ALARMTXT = "alarmtxt";
	public static final String TIME = "time";
	
	
	//tbdevicedash
	public static final String TABLE_NAME_Dash = "tbdevicedash_";
	
	//tbdevicetmrs
	public static final String TABLE_NAME_TIMERS = "tbdevicetmrs_";
	/**
	 * Columns of the timers table, which Create_TB_DeviceTimers seeds with a single row whose
	 * index column is 0.
	 */
	public static final String TIMERSIDX = "timersidx";
	public static final String PIRS = "periodinreportsms";
	public static final String PIAS = "periodinalarmsms";
	public static final String DAS = "delayalarmsms";
	public static final String TAOT = "timeactiveoutputtimer";
	
	//tbdevicewetsensor
	public static final String TABLE_NAME_WET_SENSOR = "tbdevicewetsensor_";
	/**
	 * Columns of the wet-sensor table; wetidx is the row key, 0 to 3 after seeding, that
	 * updateWetSensorsTb matches on.
	 */
	public static final String WETIDX = "wetidx";
	public static final String WETEN = "weten";
	public static final String WETH = "weth";
	public static final String WETHRANGE = "wethrange";
	public static final String WETHDELAY = "wethdelay";
	public static final String WETL = "wetl";
	public static final String WETLRANGE = "wetlrange";
	public static final String WETLDELAY = "wetldelay";
	
	//tbdevicetempsensor
	public static final String TABLE_NAME_TEMP_SENSOR = "tbdevicetempsensor_";
	/**
	 * Columns of the temperature table; tempidx keys rows 0 to 7 after seeding, and unlike the wet
	 * table its enable column is declared TEXT.
	 */
	public static final String TEMPIDX = "tempidx";
	public static final String TEMPEN = "tempen";
	public static final String TEMPH = "temph";
	public static final String TEMPHRANGE = "temphrange";
	public static final String TEMPHDELAY = "temphdelay";
	public static final String TEMPL = "templ";
	public static final String TEMPLRANGE = "templrange";
	public static final String TEMPLDELAY = "templdelay";
	
	//tbdeviceoutputsmenu
	public static final String TABLE_NAME_OUTPUTS_MENU = "tbdeviceoutputsmenu_";
	/**
	 * Columns of the outputs menu table; outputsidx keys rows 0 to 9 after seeding.
	 */
	public static final String OUTPUTSIDX = "outputsidx";
	public static final String SMSRELAYON = "smsrelayon";
	public static final String SMSRELAYOFF = "smsrelayoff";
	public static final String MISSIN1 = "missin1";
	
	//tbdeviceautoonoffr1r2
	public static final String TABLE_NAME_AUTOONOFFR1R2 = "tbdeviceautoonoffr1r2_";
	/**
	 * Columns of the auto on/off table; autoonoffr1r2idx keys rows 0 to 7 after seeding.
	 */
	public static final String AUTOONOFFR1R2IDX = "autoonoffr1r2idx";
	public static final String AUTOONOFFR1R2ENABLE = "autoonoffr1r2enable";
	public static final String AUTOONOFFR1R2STARTH = "autoonoffr1r2starth";
	public static final String AUTOONOFFR1R2STARTM = "autoonoffr1r2startm";
	public static final String AUTOONOFFR1R2ENDH = "autoonoffr1r2endh";
	public static final String AUTOONOFFR1R2ENDM = "autoonoffr1r2endm";

	
	//tbdeviceanalogcalibrity
	public static final String TABLE_NAME_ANALOGCALIBRITY = "tbdeviceanalogcalibrity_";
	/**
	 * Columns of the calibration table, which holds a single seeded row keyed 0.
	 */
	public static final String ANALOGCALIBRITYIDX = "analogcalibrityidx";
	public static final String ANALOGCALIBRITYDC = "analogcalibritydc";
	public static final String ANALOGCALIBRITYAC = "analogcalibrityac";
	public static final String ANALOGCALIBRITYPWR = "analogcalibritypwr";
	
	//tbdeviceanalogsetting
	public static final String TABLE_NAME_ANALOGSETTING = "tbdeviceanalogsetting_";
	/**
	 * Columns of the analog setting table; analogsettingidx keys rows 0 to 5 after seeding.
	 */
	public static final String ANALOGSETTINGIDX = "analogsettingidx";
	public static final String ANALOGDCVOLTAGE = "analogdcvoltage";	
	public static final String ANALOGACVOLTAGE = "analogacvoltage";	
	public static final String ANALOGPWRVOLTAGE = "analogpwrvoltage";	

	//tbdevicetbinputnormals
	public static final String TABLE_NAME_INPUTNORMALS = "tbdevicetbinputnormals_";
	/**
	 * The Java constant names differ from the stored column text: the index column is
	 * inputsnormalidx and the value column is inputsnormal.
	 */
	public static final String INPUTNORMALIDX = "inputsnormalidx";
	public static final String INPUTNORMAL = "inputsnormal";
	
	//tbdeviceoptions
	public static final String TABLE_NAME_DEVICEOPTIONS = "tbdeviceoptions_";
	/**
	 * Columns of the device options table; pin is both a data column and the row key that
	 * updatedeviceoptionsTb matches, 0 to 47 after seeding.
	 */
	public static final String PIN = "pin";
	public static final String DEFINETELINPUT = "definetelinput";
	public static final String INMODE = "inmode";
	public static final String INRELAY = "inrelay";
	public static final String INDELAY = "indelay";
	public static final String INAUTO = "inauto";
	public static final String INSMSTXT = "insmstxt";
	public static final String INCALL = "incall";
	
	/**
	 * Only keeps the Context, which the update methods also use to show Toasts; no database work
	 * happens until open().
	 */
	public dbManager_Devs(Context c) {
		context = c;
	}

	/**
	 * Builds the helper but asks it for no connection; each later method requests its own handle.
	 * Callers must catch or declare the checked java.sql.SQLException that the signature names.
	 */
	public dbManager_Devs open() throws SQLException {
		dbHelper = new DatabaseHelperDevs(context);
		return this;
	}

	/**
	 * Closes whatever the helper currently has open; the data methods already close their own
	 * handles, so this only releases what the helper itself holds.
	 */
	public void close() {
		dbHelper.close();
	}
	/**
	 * Returns every TB_Devices row with these fourteen columns, _id first, already moved to the
	 * first row; on an empty table moveToFirst fails, so the caller must check the count before
	 * reading.
	 */
	public Cursor fetchtbdevs()
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{"_id","device",
				"device_tel",
				"device_adminpass",
				"device_pass","device_expansion",
				"device_delivery","device_beep",
				"device_sendalarm","device_callnums",
				"device_smscenter","device_telchk",
				"device_userdeliv","device_sndsmsviapwr"};
		
		// No selection or ordering is given, so rows come back in whatever order SQLite scans
		// them.
		Cursor c=database.query("TB_Devices", columns, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        database.close();
        return c;		
	}
	
	/**
	 * Reads all dashboard rows of device _devidx; for example, _devidx 2 reads tbdevicedash_2. If
	 * that device's table was never created, query throws.
	 */
	public Cursor fetchtbdash(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{DASHNAME,TYPE,RELAY,STATUS,ALARM,ALARMTXT,TIME};
		
		 Cursor c=database.query(TABLE_NAME_Dash+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * After seeding, the timers table holds one row, so the cursor lands on that single row.
	 */
	public Cursor fetchtbtimers(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{TIMERSIDX,PIRS,PIAS,DAS,TAOT};
		 Cursor c=database.query(TABLE_NAME_TIMERS+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * The column order here matches the CREATE statement, so reads by column index line up with
	 * the table definition.
	 */
	public Cursor fetchtbwet(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{WETIDX,WETEN,WETH,WETHRANGE,WETHDELAY,WETL,WETLRANGE,WETLDELAY};
		 Cursor c=database.query(TABLE_NAME_WET_SENSOR+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Returns the temperature rows moved to the first one; after seeding there are eight, keyed 0
	 * to 7.
	 */
	public Cursor fetchtbtemp(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{TEMPIDX,TEMPEN,TEMPH,TEMPHRANGE,TEMPHDELAY,TEMPL,TEMPLRANGE,TEMPLDELAY};
		 Cursor c=database.query(TABLE_NAME_TEMP_SENSOR+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Returns the outputs menu rows moved to the first one; after seeding there are ten.
	 */
	public Cursor fetchtboutputsmenu(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{OUTPUTSIDX,SMSRELAYON,SMSRELAYOFF,MISSIN1};
		 Cursor c=database.query(TABLE_NAME_OUTPUTS_MENU+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Returns the auto on/off rows moved to the first one; after seeding there are eight.
	 */
	public Cursor fetchtbautoonoffr1r2(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{AUTOONOFFR1R2IDX,AUTOONOFFR1R2ENABLE,AUTOONOFFR1R2STARTH,AUTOONOFFR1R2STARTM,AUTOONOFFR1R2ENDH,AUTOONOFFR1R2ENDM};
		 Cursor c=database.query(TABLE_NAME_AUTOONOFFR1R2+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	

	/**
	 * Unlike the other fetch methods, the caller chooses the columns; passing null for _columns
	 * makes query return every column of the table.
	 */
	public Cursor fetchtbanalogsetting(int _devidx , String[] _columns)
	{
		database = dbHelper.getReadableDatabase();
		Cursor c=database.query(TABLE_NAME_ANALOGSETTING+String.valueOf(_devidx), _columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Returns the calibration table moved to its first row, which after seeding is the only row,
	 * keyed 0.
	 */
	public Cursor fetchtbanalogcalibrity(int _devidx)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{ANALOGCALIBRITYIDX,ANALOGCALIBRITYDC,ANALOGCALIBRITYAC,ANALOGCALIBRITYPWR};
		 Cursor c=database.query(TABLE_NAME_ANALOGCALIBRITY+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Moves to Inputrow as a 0-based position in the unordered result, not by matching
	 * inputsnormalidx. A value outside 0 to count-1 makes moveToPosition return false, so the
	 * caller must check before reading.
	 */
	public Cursor fetchtbinputnormal(int _devidx,int Inputrow )
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{INPUTNORMALIDX,INPUTNORMAL};
		 Cursor c=database.query(TABLE_NAME_INPUTNORMALS+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToPosition(Inputrow);
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * Positions by _relay the same way fetchtbinputnormal does. The column list puts indelay
	 * before inrelay, the reverse of the table definition, so reads by column index must follow
	 * this list.
	 */
	public Cursor fetchtbdeviceoptions(int _devidx,int _relay)
	{
		database = dbHelper.getReadableDatabase();
		String[] columns = new String[]{PIN,DEFINETELINPUT,INMODE,INDELAY,INRELAY,INAUTO,INSMSTXT,INCALL};
		 Cursor c=database.query(TABLE_NAME_DEVICEOPTIONS+String.valueOf(_devidx), columns, null, null, null, null, null);
	        if (c != null) {
	            c.moveToPosition(_relay);
	        }
	        database.close();
	        return c;		
	}
	
	/**
	 * The if exists clause makes a missing table no error. The name is pasted into the SQL as
	 * given, so it must be a plain table identifier.
	 */
	public void deleteTable(String _tablename)
	{
		database = dbHelper.getWritableDatabase();
		database.execSQL("drop table if exists "+_tablename+";");
		database.close();
	}
	
	
	/**
	 * Appends one TB_Devices row without putting _id. The row id that insert returns is discarded,
	 * so a caller that needs the new device's index must read it back, for example through
	 * fetchtbdevs.
	 */
	public void InsertTbldevData(String _device,String _tel,String _adminpass,
			String _pass,int _exp,int _delivery,int _beep,int _sendalarm,
			String _callnums,String _smscntr,int _telchk,int _userdeliv,int _sndviapwr)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("device",_device);
		contentValues.put("device_tel",_tel);
		contentValues.put("device_adminpass",_adminpass);
		contentValues.put("device_pass",_pass);
		contentValues.put("device_expansion",_exp);
		contentValues.put("device_delivery",_delivery);
		contentValues.put("device_beep",_beep);
		contentValues.put("device_sendalarm",_sendalarm);
		contentValues.put("device_callnums",_callnums);
		contentValues.put("device_smscenter",_smscntr);
		contentValues.put("device_telchk",_telchk);
		contentValues.put("device_userdeliv",_userdeliv);
		contentValues.put("device_sndsmsviapwr",_sndviapwr);

		database.insert("TB_Devices", null, contentValues);
		database.close();
		
	}
	
	/**
	 * Creates device devidx's dashboard table and seeds 35 placeholder rows, one for each relay
	 * number 1 to 35, with type -2, status "0" and alarm 0; updateDashTb later finds rows by that
	 * relay number. There is no if not exists, so a second call for the same index throws at
	 * create table.
	 */
	public void Create_TB_DeviceDashboard(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_DASH = "create table "+TABLE_NAME_Dash+String.valueOf(devidx)+
	    		"("+
	    		DASHNAME+" TEXT NOT NULL, "+
	    		TYPE+" INTEGER, "+
	    		RELAY+" INTEGER, "+
	    		STATUS+" TEXT, "+
	    		ALARM+" INTEGER, "+
	    		ALARMTXT+" TEXT, "+
	    		TIME+" TEXT"+
	    		");";
		
		database.execSQL(CREATE_TABLE_DASH);
		//dummy data
		for(int i=1;i<36;i++)
		{
			// Each InsertTbldashData call gets and closes its own handle through the shared
			// database field.
			InsertTbldashData(devidx, " ", -2, i, "0", 0, "", " ");
		}
		database.close();
	}
	
	/**
	 * Creates the timers table and seeds one row keyed 0; its last column starts as ten
	 * comma-separated zeros, stored as plain text.
	 */
	public void Create_TB_DeviceTimers(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_TMRS = "create table "+TABLE_NAME_TIMERS+String.valueOf(devidx)+
	    		"("+
	    		TIMERSIDX+" INTEGER NOT NULL, "+
	    		PIRS+" TEXT, "+
	    		PIAS+" TEXT, "+
	    		DAS+" TEXT, "+
	    		TAOT+" TEXT"+
	    		");";
		
		database.execSQL(CREATE_TABLE_TMRS);
		//dummy data
		InsertTbltimersData(devidx, "", "", "", "0,0,0,0,0,0,0,0,0,0");
		database.close();
	}
	
	/**
	 * Creates the wet-sensor table and seeds four rows keyed 0 to 3, each with enable 0 and "0" in
	 * every text column.
	 */
	public void Create_TB_DeviceWetSensor(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_WETSENSORS = "create table "+TABLE_NAME_WET_SENSOR+String.valueOf(devidx)+
	    		"("+
	    		WETIDX+" INTEGER NOT NULL, "+
	    		WETEN+" INTEGER, "+
	    		WETH+" TEXT, "+
	    		WETHRANGE+" TEXT, "+
	    		WETHDELAY+" TEXT, "+
	    		WETL+" TEXT, "+
	    		WETLRANGE+" TEXT, "+
	    		WETLDELAY+" TEXT"+
	    		");";
		
		database.execSQL(CREATE_TABLE_WETSENSORS);
		//dummy data
		for(int i=0;i<4;i++)
		{
			InsertTblwetData(devidx, i, 0, "0", "0", "0", "0", "0", "0");
		}
		database.close();
	}
	
	/**
	 * Creates the temperature table and seeds eight rows keyed 0 to 7, with "0" in every text
	 * column including enable.
	 */
	public void Create_TB_DeviceTempSensors(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_TEMPSENSORS = "create table "+TABLE_NAME_TEMP_SENSOR+String.valueOf(devidx)+
	    		"("+
	    		TEMPIDX+" INTEGER NOT NULL, "+
	    		TEMPEN+" TEXT, "+
	    		TEMPH+" TEXT, "+
	    		TEMPHRANGE+" TEXT, "+
	    		TEMPHDELAY+" TEXT, "+
	    		TEMPL+" TEXT, "+
	    		TEMPLRANGE+" TEXT, "+
	    		TEMPLDELAY+" TEXT"+
	    		");";
		
		database.execSQL(CREATE_TABLE_TEMPSENSORS);
		//dummy data
		for(int i=0;i<8;i++)
		{
			InsertTbltempData(devidx, i, "0", "0", "0", "0", "0", "0", "0");
		}
		database.close();
	}
	
	/**
	 * Creates the outputs menu table and seeds ten rows keyed 0 to 9, with empty SMS texts and 0
	 * in the last column.
	 */
	public void Create_TB_DeviceOutputsMenu(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_OUTPUTS = "create table "+TABLE_NAME_OUTPUTS_MENU+String.valueOf(devidx)+
	    		"("+
	    		OUTPUTSIDX+" INTEGER NOT NULL, "+
	    		SMSRELAYON+" TEXT, "+
	    		SMSRELAYOFF+" TEXT, "+
	    		MISSIN1+" INTEGER"+
	    		");";
		
		database.execSQL(CREATE_TABLE_OUTPUTS);
		//dummy data
		for(int i=0;i<10;i++)
		{
			InsertTbloutputsMenuData(devidx, i, "", "", 0);
		}
		database.close();
	}
	
	/**
	 * Creates the auto on/off table and seeds eight all-zero rows keyed 0 to 7. The end-minute
	 * column's declared type INTEGR still gets integer affinity, because SQLite gives that
	 * affinity to any declared type containing INT.
	 */
	public void Create_TB_DeviceAutoonoffR1R2(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_AUTOONOFFR1R2 = "create table "+TABLE_NAME_AUTOONOFFR1R2+String.valueOf(devidx)+
	    		"("+
	    		AUTOONOFFR1R2IDX+" INTEGER NOT NULL, "+
	    		AUTOONOFFR1R2ENABLE+" INTEGER, "+
	    		AUTOONOFFR1R2STARTH+" INTEGER, "+
	    		AUTOONOFFR1R2STARTM+" INTEGER, "+
	    		AUTOONOFFR1R2ENDH+" INTEGER, "+
	    		AUTOONOFFR1R2ENDM+" INTEGR"+
	    		");";
		
		database.execSQL(CREATE_TABLE_AUTOONOFFR1R2);
		//dummy data
		for(int i=0;i<8;i++)
		{
			InsertTblautoonoffr1r2(devidx, i, 0, 0, 0, 0, 0);
		}
		database.close();
	}
	
	/**
	 * Creates the analog setting table and seeds six rows: rows 0 and 5 hold "0" in each voltage
	 * column, and rows 1 to 4 hold "0.0". Because these are TEXT columns, the strings are stored
	 * exactly as written.
	 */
	public void Create_TB_DeviceAnalogSetting(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_ANALOGSETTING = "create table "+TABLE_NAME_ANALOGSETTING+String.valueOf(devidx)+
	    		"("+
	    		ANALOGSETTINGIDX+" INTEGER NOT NULL, "+
	    		ANALOGDCVOLTAGE+" TEXT, "+
	    		ANALOGACVOLTAGE+" TEXT, "+
	    		ANALOGPWRVOLTAGE+" TEXT"+
	    		");";
		
		database.execSQL(CREATE_TABLE_ANALOGSETTING);
		//dummy data
		InsertTblanalogsetting(devidx,0,"0", "0", "0");
		for(int i=1;i<5;i++)
		{
			InsertTblanalogsetting(devidx,i,"0.0", "0.0", "0.0");
		}
		InsertTblanalogsetting(devidx,5,"0", "0", "0");
		
		database.close();
	}
	
	/**
	 * Creates the calibration table with one all-zero row keyed 0. InsertTblAnalogCalibrity always
	 * writes key 0, so any further call adds another row keyed 0, and updateAnalogcalibTb with idx
	 * 0 would change all of them together.
	 */
	public void Create_TB_DeviceAnalogCalibrity(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_ANALOGCALIBRITY = "create table "+TABLE_NAME_ANALOGCALIBRITY+String.valueOf(devidx)+
	    		"("+
	    		ANALOGCALIBRITYIDX+" INTEGER NOT NULL, "+
	    		ANALOGCALIBRITYDC+" INTEGER, "+
	    		ANALOGCALIBRITYAC+" INTEGER, "+
	    		ANALOGCALIBRITYPWR+" INTEGER"+
	    		");";
		
		database.execSQL(CREATE_TABLE_ANALOGCALIBRITY);
		//dummy data
		
			InsertTblAnalogCalibrity(devidx, 0, 0, 0);
		
		database.close();
	}
	
	/**
	 * Creates the input normals table and seeds ten rows keyed 0 to 9, each with normal state 0.
	 */
	public void Create_TB_DeviceInputNormals(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_INPUTNORMALS = "create table "+TABLE_NAME_INPUTNORMALS+String.valueOf(devidx)+
	    		"("+
	    		INPUTNORMALIDX+" INTEGER NOT NULL, "+
	    		INPUTNORMAL+" INTEGER"+
	    		");";
		
		database.execSQL(CREATE_TABLE_INPUTNORMALS);
		//dummy data
		for(int i=0;i<10;i++)
		{
		InsertTblInputNormals(devidx, i, 0);
		}
		database.close();
	}
	
	/**
	 * Creates the device options table and seeds 48 rows with pin 0 to 47, zero in every integer
	 * column and empty text.
	 */
	public void Create_TB_DeviceOptions(int devidx)
	{
		database = dbHelper.getWritableDatabase();
		String CREATE_TABLE_DEVICEOPTIONS = "create table "+TABLE_NAME_DEVICEOPTIONS+String.valueOf(devidx)+
	    		"("+
	    		PIN+" INTEGER NOT NULL, "+
	    		DEFINETELINPUT+" INTEGER, "+
	    		INMODE+" INTEGER, "+
	    		INRELAY+" INTEGER, "+
	    		INDELAY+" INTEGER, "+
	    		INAUTO+" INTEGER, "+
	    		INSMSTXT+" TEXT, "+
	    		INCALL+" INTEGER"+
	    		");";
		
		database.execSQL(CREATE_TABLE_DEVICEOPTIONS);
		//dummy data
		for(int i=0;i<48;i++)
		{
		InsertTbldeviceoptions(devidx, i, 0, 0, 0, 0, 0, "", 0);
		}
		
		database.close();
	}
	
	/**
	 * Appends one dashboard row. The table has no unique constraint, so two rows can share a relay
	 * number, and updateDashTb would then change both.
	 */
	public void InsertTbldashData(int _devidx,String _name,int _type,int _relay,String _status,int _alarm,String _alarmtxt,String _time)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(DASHNAME,_name);
		contentValues.put(TYPE,_type);
		contentValues.put(RELAY,_relay);
		contentValues.put(STATUS,_status);
		contentValues.put(ALARM,_alarm);
		contentValues.put(ALARMTXT,_alarmtxt);
		contentValues.put(TIME,_time);
		
		database.insert(TABLE_NAME_Dash+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * Always writes index 0, so every call adds another row keyed 0, and updateTimersTb with idx 0
	 * would update all of them.
	 */
	public void InsertTbltimersData(int _devidx,String _pirs,String _pias,String _das,String _taot)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(TIMERSIDX,0);
		contentValues.put(PIRS,_pirs);
		contentValues.put(PIAS,_pias);
		contentValues.put(DAS,_das);
		contentValues.put(TAOT,_taot);

		
		database.insert(TABLE_NAME_TIMERS+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * The caller supplies the row key; the index column is only NOT NULL, so duplicate keys are
	 * accepted.
	 */
	public void InsertTblwetData(int _devidx,int _wetidx,int _en,String _weth,String _wethrange,String _wethdelay,String _wetl,String _wetlrange,String _wetldelay)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(WETIDX,_wetidx);
		contentValues.put(WETEN,_en);
		contentValues.put(WETH,_weth);
		contentValues.put(WETHRANGE,_wethrange);
		contentValues.put(WETHDELAY,_wethdelay);
		contentValues.put(WETL,_wetl);
		contentValues.put(WETLRANGE,_wetlrange);
		contentValues.put(WETLDELAY,_wetldelay);

		database.insert(TABLE_NAME_WET_SENSOR+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * Enable is passed as a String to match its TEXT column, unlike the integer enable of the wet
	 * table.
	 */
	public void InsertTbltempData(int _devidx,int _tempidx,String _en,String _temph,String _temphrange,String _temphdelay,String _templ,String _templrange,String _templdelay)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(TEMPIDX,_tempidx);
		contentValues.put(TEMPEN,_en);
		contentValues.put(TEMPH,_temph);
		contentValues.put(TEMPHRANGE,_temphrange);
		contentValues.put(TEMPHDELAY,_temphdelay);
		contentValues.put(TEMPL,_templ);
		contentValues.put(TEMPLRANGE,_templrange);
		contentValues.put(TEMPLDELAY,_templdelay);

		database.insert(TABLE_NAME_TEMP_SENSOR+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * Appends one outputs menu row under the caller's key; duplicate keys are accepted.
	 */
	public void InsertTbloutputsMenuData(int _devidx,int _idx,String _smsron,String _smsroff,int _miss1)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(OUTPUTSIDX,_idx);
		contentValues.put(SMSRELAYON,_smsron);
		contentValues.put(SMSRELAYOFF,_smsroff);
		contentValues.put(MISSIN1,_miss1);

		database.insert(TABLE_NAME_OUTPUTS_MENU+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * Appends one auto on/off row under rowidx, with the start and end hour and minute values as
	 * given; duplicate keys are accepted.
	 */
	public void InsertTblautoonoffr1r2(int _devidx,int rowidx,int enable,int starth,int startm,int endh,int endm)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(AUTOONOFFR1R2IDX,rowidx);
		contentValues.put(AUTOONOFFR1R2ENABLE, enable);
		contentValues.put(AUTOONOFFR1R2STARTH, starth);
		contentValues.put(AUTOONOFFR1R2STARTM, startm);
		contentValues.put(AUTOONOFFR1R2ENDH, endh);
		contentValues.put(AUTOONOFFR1R2ENDM, endm);

		database.insert(TABLE_NAME_AUTOONOFFR1R2+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	/**
	 * Appends one analog setting row; the three values are stored as the strings passed, with no
	 * numeric check.
	 */
	public void InsertTblanalogsetting(int _devidx,int row_idx,String dc ,String ac ,String pwr )
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(ANALOGSETTINGIDX, row_idx);
		contentValues.put(ANALOGDCVOLTAGE, dc);
		contentValues.put(ANALOGACVOLTAGE, ac);
		contentValues.put(ANALOGPWRVOLTAGE, pwr);


		database.insert(TABLE_NAME_ANALOGSETTING+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	/**
	 * Takes no row index: the key is fixed at 0.
	 */
	public void InsertTblAnalogCalibrity(int _devidx,int dc,int ac,int pwr)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(ANALOGCALIBRITYIDX, 0);
		contentValues.put(ANALOGCALIBRITYDC, dc);
		contentValues.put(ANALOGCALIBRITYAC, ac);
		contentValues.put(ANALOGCALIBRITYPWR, pwr);

		database.insert(TABLE_NAME_ANALOGCALIBRITY+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * Appends one input normals row keyed by inputnumber; duplicate keys are accepted.
	 */
	public void InsertTblInputNormals(int _devidx,int inputnumber,int normalstatus)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(INPUTNORMALIDX, inputnumber);
		contentValues.put(INPUTNORMAL, normalstatus);
		
		database.insert(TABLE_NAME_INPUTNORMALS+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
	
	/**
	 * The parameter order puts indelay before inrelay, like the fetch column list, but each value
	 * still goes into its named column.
	 */
	public void InsertTbldeviceoptions(int _devidx,int pin,int definetelinput,int inmode,int indelay,int inrelay,int inauto,String insmstxt,int incall)
	{
		database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(PIN, pin);
		contentValues.put(DEFINETELINPUT, definetelinput);
		contentValues.put(INMODE, inmode);
		contentValues.put(INDELAY, indelay);
		contentValues.put(INRELAY, inrelay);
		contentValues.put(INAUTO, inauto);
		contentValues.put(INSMSTXT, insmstxt);
		contentValues.put(INCALL, incall);
		database.insert(TABLE_NAME_DEVICEOPTIONS+String.valueOf(_devidx), null, contentValues);
		database.close();
	}
		

	/**
	 * Rewrites all fourteen TB_Devices columns of the row whose _id equals DeviceObject.DevIdx.
	 * The values are read through the class name from DeviceObject's static fields, not from the
	 * device argument, so those fields must be filled first. Returns 1 when a row matches, and 0
	 * when none does or the update threw.
	 */
	public int updatetbdevs(DeviceObject device) 
	{
		int updatedRecords = 0;
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		// _id is set to the same value the where clause matches, so the row's key stays the same.
		contentValues.put("_id",DeviceObject.DevIdx);
		contentValues.put("device",DeviceObject.DevName);
		contentValues.put("device_tel",DeviceObject.DevTel);
		contentValues.put("device_adminpass",DeviceObject.DevAdmnPass);
		contentValues.put("device_pass",DeviceObject.DevPass);
		contentValues.put("device_expansion",DeviceObject.DevExp);
		contentValues.put("device_delivery",DeviceObject.DevDeliv);
		contentValues.put("device_beep",DeviceObject.DevBeep);
		contentValues.put("device_sendalarm",DeviceObject.DevSndAlarm);
		contentValues.put("device_callnums",DeviceObject.DevcallNums);
		contentValues.put("device_smscenter",DeviceObject.DevsmsCntr);
		contentValues.put("device_telchk",DeviceObject.DevTelChk);
		contentValues.put("device_userdeliv",DeviceObject.DevUserDeliv);
		contentValues.put("device_sndsmsviapwr",DeviceObject.Devsndsmspwr);
		try 
		{
			updatedRecords = database.update("TB_Devices", contentValues,
					 "_id=?", new String[] { String.valueOf(DeviceObject.DevIdx) });
		} 
		catch (Exception e) 
		{
			// On failure a long Toast shows the index and the exception message, and
			// updatedRecords stays 0.
			Toast.makeText(context, "idx="+String.valueOf(DeviceObject.DevIdx)+"\r\n"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			// Closes the handle only if it is still open.
			if (database != null && database.isOpen())
				database.close();
		}
		return updatedRecords;
	}
	

	
	/**
	 * Sets _colname to _newvalue on the dashboard rows whose relay equals _id, which after seeding
	 * runs 1 to 35, not from 0. The value always goes in as text; in INTEGER columns SQLite stores
	 * numeric-looking text such as "5" as an integer. A column name the table lacks makes update
	 * throw, which lands in the catch.
	 */
	public int updateDashTb(int _devidx,int _id,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_Dash+String.valueOf(_devidx), contentValues,
					 RELAY + "=?", new String[] { String.valueOf(_id) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			// Returning inside finally yields updated (0 if the update threw) and also discards
			// any Throwable the catch did not handle, so the method always returns normally.
			return updated;
		}
	}
	
	/**
	 * Same pattern for the timers table keyed by timersidx; after seeding only idx 0 exists, so
	 * any other idx changes nothing and returns 0.
	 */
	public int updateTimersTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_TIMERS+String.valueOf(_devidx), contentValues,
					 TIMERSIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Wet-sensor rows are keyed 0 to 3 after seeding; any other idx returns 0.
	 */
	public int updateWetSensorsTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_WET_SENSOR+String.valueOf(_devidx), contentValues,
					 WETIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Temperature rows are keyed 0 to 7 after seeding; any other idx returns 0.
	 */
	public int updateTempSensorsTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_TEMP_SENSOR+String.valueOf(_devidx), contentValues,
					 TEMPIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Outputs menu rows are keyed 0 to 9 after seeding; any other idx returns 0.
	 */
	public int updateOutputsmenutb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_OUTPUTS_MENU+String.valueOf(_devidx), contentValues,
					OUTPUTSIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Auto on/off rows are keyed 0 to 7 after seeding. The value arrives as text, and the columns'
	 * integer affinity stores a numeric string such as "23" as an integer.
	 */
	public int updateAutoonoffTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_AUTOONOFFR1R2+String.valueOf(_devidx), contentValues,
					AUTOONOFFR1R2IDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Analog setting rows are keyed 0 to 5 after seeding; for example, idx 2 with analogdcvoltage
	 * and "12.5" stores that string in row 2's TEXT column.
	 */
	public int updateAnalogsetingTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_ANALOGSETTING+String.valueOf(_devidx),
					contentValues, ANALOGSETTINGIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * The calibration table is seeded with only key 0, so any other idx changes nothing and
	 * returns 0.
	 */
	public int updateAnalogcalibTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_ANALOGCALIBRITY+String.valueOf(_devidx),
					contentValues, ANALOGCALIBRITYIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Input normals rows are keyed 0 to 9 after seeding; any other idx returns 0.
	 */
	public int updateInputNormalsTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_INPUTNORMALS+String.valueOf(_devidx),
					contentValues, INPUTNORMALIDX + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Matches on pin, 0 to 47 after seeding. If _colname is pin itself, the update changes the
	 * row's key, and later lookups must use the new value.
	 */
	public int updatedeviceoptionsTb(int _devidx,int idx,String _colname,String _newvalue)
	{
		int updated = 0;
		
		database = dbHelper.getWritableDatabase();
		// Prepare row for update
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(_colname,_newvalue);
		try 
		{
			updated = database.update(TABLE_NAME_DEVICEOPTIONS+String.valueOf(_devidx), contentValues,
					PIN + "=?", new String[] { String.valueOf(idx) });
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (database != null && database.isOpen())
				database.close();
			return updated;
		}
	}
	
	/**
	 * Removes device _delrowidx: it deletes the device's TB_Devices row, then drops its ten
	 * settings tables. The drops use if exists, so a device missing some tables still loses the
	 * rest. Each deleteTable call replaces the shared handle with one of its own and closes it.
	 */
	public void dltRowtbldevs(long _delrowidx)
	{
		database = dbHelper.getWritableDatabase();
		database.delete("TB_Devices", "_id=?", new String[] { String.valueOf(_delrowidx) });
		
		deleteTable(TABLE_NAME_Dash+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_TIMERS+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_WET_SENSOR+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_TEMP_SENSOR+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_OUTPUTS_MENU+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_AUTOONOFFR1R2+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_ANALOGCALIBRITY+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_ANALOGSETTING+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_INPUTNORMALS+String.valueOf(_delrowidx));
		deleteTable(TABLE_NAME_DEVICEOPTIONS+String.valueOf(_delrowidx));

		database.close();
	}
}
