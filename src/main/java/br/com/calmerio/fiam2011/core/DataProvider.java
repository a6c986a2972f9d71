/*
 * Exposes one SQLite database of nine tables (version, company, photo, local, schedule, message,
 * speaker, speaker_schedule and product) to other components through the Android content provider
 * interface. The nested table classes hold each table's name, column names, content URI and a
 * private match code. The static UriMatcher maps URI paths to those codes, and query, getType,
 * insert, update and delete each switch on the code to pick a table, throwing
 * IllegalArgumentException for any path it does not know. The private open helper builds the
 * schema the first time the file is opened and rebuilds it on a version change. Writes send change
 * notifications, and the cursors returned by query listen for them.
 */
package br.com.calmerio.fiam2011.core;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DataProvider extends ContentProvider {

	/**
	 * Tabela version
	 */
	public static final class VersionTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public static final String NAME = "version";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 1;
		
		/**
		 * Coluna 'entity'
		 */
		public static final String ENTITY_COLUMN = "entity";
		
		/**
		 * Coluna 'version'
		 */
		public static final String VERSION_COLUMN = "version";

		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Tabela company
	 */
	public static final class CompanyTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public static final String NAME = "company";

		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 2;
		
		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'suggest_text_1'
		 */
		public static final String NAME_COLUMN = SearchManager.SUGGEST_COLUMN_TEXT_1;
		
		/**
		 * Coluna 'address'
		 */
		public static final String ADDRESS_COLUMN = "address";
		
		/**
		 * Coluna 'cnpj'
		 */
		public static final String CNPJ_COLUMN = "cnpj";
		
		/**
		 * Coluna 'email'
		 */
		public static final String EMAIL_COLUMN = "email";
		
		/**
		 * Coluna 'fax_number'
		 */
		public static final String FAX_NUMBER_COLUMN = "fax_number";
		
		/**
		 * Coluna 'latitude'
		 */
		public static final String LATITUDE_COLUMN = "latitude";
		
		/**
		 * Coluna 'longitude'
		 */
		public static final String LONGITUDE_COLUMN = "longitude";
		
		/**
		 * Coluna 'phone_number_1'
		 */
		public static final String PHONE_NUMBER_1_COLUMN = "phone_number_1";
		
		/**
		 * Coluna 'phone_number_2'
		 */
		public static final String PHONE_NUMBER_2_COLUMN = "phone_number_2";
		
		/**
		 * Coluna 'site'
		 */
		public static final String SITE_COLUMN = "site";
		
		/**
		 * Coluna 'line'
		 */
		public static final String LINE_COLUMN = "line";
		
		/**
		 * Coluna 'is_exhibitor'
		 */
		public static final String IS_EXHIBITOR_COLUMN = "is_exhibitor";
		
		/**
		 * Coluna 'is_bookmark'
		 */
		public static final String IS_BOOKMARK_COLUMN = "is_bookmark";
		
		/**
		 * Coluna 'name'
		 */
		public static final String SUGGEST_COLUMN = "name";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}

	/**
	 * Tabela photo
	 */
	public static final class PhotoTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public  static final String NAME = "photo";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 5;
		
		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'name'
		 */
		public static final String NAME_COLUMN = "name";
		
		/**
		 * Coluna 'url'
		 */
		public static final String URL_COLUMN = "url";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}

	/**
	 * Tabela local
	 */
	public static final class LocalTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public  static final String NAME = "local";

		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 3;

		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'name'
		 */
		public static final String NAME_COLUMN = "name";
		
		/**
		 * Coluna 'address'
		 */
		public static final String ADDRESS_COLUMN = "address";
		
		/**
		 * Coluna 'latitude'
		 */
		public static final String LATITUDE_COLUMN = "latitude";
		
		/**
		 * Coluna 'longitude'
		 */
		public static final String LONGITUDE_COLUMN = "longitude";
		
		/**
		 * Coluna 'photo'
		 */
		public static final String PHOTO_COLUMN = "photo";
		
		/**
		 * Coluna 'logo'
		 */
		public static final String LOGO_COLUMN = "logo";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Tabela schedule
	 */
	public static final class ScheduleTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public static final String NAME = "schedule";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 4;
		
		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'title'
		 */
		public static final String TITLE_COLUMN = "title";
		
		/**
		 * Coluna 'details'
		 */
		public static final String DETAILS_COLUMN = "details";
		
		/**
		 * Coluna 'type'
		 */
		public static final String TYPE_COLUMN = "type";
		
		/**
		 * Coluna 'description'
		 */
		public static final String DESCRIPTION_COLUMN = "description";
		
		/**
		 * Coluna 'start'
		 */
		public static final String START_COLUMN = "start";
		
		/**
		 * Coluna 'end'
		 */
		public static final String END_COLUMN = "end";
		
		/**
		 * Coluna 'local_id'
		 */
		public static final String LOCAL_ID_COLUMN = "local_id";
		
		/**
		 * Coluna 'is_bookmark'
		 */
		public static final String IS_BOOKMARK_COLUMN = "is_bookmark";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Tabela message
	 */
	public static final class MessageTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public  static final String NAME = "message";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 6;
		
		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'content'
		 */
		public static final String CONTENT_COLUMN = "content";

		/**
		 * Coluna 'date_time'
		 */
		public static final String DATE_TIME_COLUMN = "date_time";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Tabela speaker
	 */
	public static final class SpeakerTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public  static final String NAME = "speaker";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 7;
		
		/**
		 * Coluna 'id'
		 */
		public static final String ID_COLUMN = android.provider.BaseColumns._ID;
		
		/**
		 * Coluna 'suggest_text_1'
		 */
		public static final String NAME_COLUMN = SearchManager.SUGGEST_COLUMN_TEXT_1;
		
		/**
		 * Coluna 'curriculum_vitae'
		 */
		public static final String CURRICULUM_VITAE_COLUMN = "curriculum_vitae";
		
		/**
		 * Coluna 'company'
		 */
		public static final String COMPANY_COLUMN = "company";

		/**
		 * Coluna 'email'
		 */
		public static final String EMAIL_COLUMN = "email";
		
		/**
		 * Coluna 'photo'
		 */
		public static final String PHOTO_COLUMN = "photo";
		
		/**
		 * Coluna 'is_bookmark'
		 */
		public static final String IS_BOOKMARK_COLUMN = "is_bookmark";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Tabela speaker_schedule
	 */
	public static final class SpeakerScheduleTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public  static final String NAME = "speaker_schedule";
		
		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 8;
		
		/**
		 * Coluna 'speaker_id'
		 */
		public static final String SPEAKER_ID_COLUMN = "speaker_id";
		
		/**
		 * Coluna 'schedule_id'
		 */
		public static final String SCHEDULE_ID_COLUMN = "schedule_id";
		
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	/**
	 * Product rows link to a company through company_id. PRODUCT_TABLE_CREATE declares no _id
	 * column, so the _ID name inherited from BaseColumns matches no real column here, and rows are
	 * identified only by SQLite's implicit rowid.
	 */
	public static final class ProductTable implements android.provider.BaseColumns {
		
		/**
		 * Nome da tabela
		 */
		public static final String NAME = "product";

		/**
		 * Identificador da tabela
		 */
		private static final int URI_ID = 9;
		
		/**
		 * Coluna 'company_id'
		 */
		public static final String COMPANY_ID_COLUMN = "company_id";
	
		/**
		 * Coluna 'ncm'
		 */
		public static final String NCM_COLUMN = "ncm";
		
		/**
		 * Coluna 'name'
		 */
		public static final String NAME_COLUMN = "name";
		
		/**
		 * Coluna 'description'
		 */
		public static final String DESCRIPTION_COLUMN = "description";
	
		/**
		 * URI de acesso a tabela
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);
		
		/**
		 * Tipo de acesso a tabela
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
		
	}
	
	
	/**
	 * Classe que controla a abertura da base de dados.
	 */
	private static class FIAMOpenHelper extends SQLiteOpenHelper {
		
		/**
		 * Instrução SQL para criação da tabela version.
		 */
        private static final String VERSION_TABLE_CREATE =
        	"CREATE TABLE version ( " +
        	"entity TEXT PRIMARY KEY, " +
        	"version INTEGER );";

        /**
         * Instrução SQL para a criação da tabela company.
         */
        private static final String COMPANY_TABLE_CREATE =
        	"CREATE TABLE company ( " + 		
        	"_id INTEGER PRIMARY KEY, " +
        	"suggest_text_1 TEXT, " +
        	"address TEXT, " +
        	"cnpj TEXT, " +
        	"email TEXT, " +
        	"phone_number_1 TEXT, " + 
        	"phone_number_2 TEXT, " + 
        	"fax_number TEXT, " +
        	"site TEXT, " + 
        	"latitude REAL, " +
        	"longitude REAL, " + 
        	"line TEXT, " +
        	"is_exhibitor BOOLEAN, " +
        	"is_bookmark BOOLEAN );";
        
        /**
         * Instrução SQL para criação do campo index na tabela company.
         */
        private static final String COMPANY_INDEX_NAME_CREATE =
        	"CREATE INDEX company_IDX1 ON company ( " +
        	"suggest_text_1 );";
        
        /**
         * Instrução SQL para criação do segundo index da tabela company.
         */
        private static final String COMPANY_INDEX_IS_BOOKMARK_CREATE =
        	"CREATE INDEX company_IDX2 ON company ( " +
        	"is_bookmark );";
      
        /**
         * Instrução SQL para criação da tabela photo
         */
        private static final String PHOTO_TABLE_CREATE =
        	"CREATE TABLE photo ( " + 
        	"_id INTEGER PRIMARY KEY, " +
        	"name TEXT, " +
        	"url TEXT );";
        
        /**
         * Instrução SQL para criação do index da tabela photo
         */
        private static final String PHOTO_INDEX_NAME_CREATE =
        	"CREATE INDEX photo_IDX1 ON photo ( " + 
        	"name );";
        
        /**
         * Instrução SQL para criação da tabela local
         */
        private static final String LOCAL_TABLE_CREATE =
        	"CREATE TABLE local ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"name TEXT, " +
        	"address TEXT, " +
        	"latitude REAL, " +
        	"longitude REAL, " +
        	"photo TEXT, " + 
        	"logo TEXT );";
        
        /**
         * Instrução SQL para criação do index da tabela local
         */
        private static final String LOCAL_INDEX_NAME_CREATE = 
        	"CREATE INDEX local_IDX1 ON local ( " + 
        	"name );";
        
        /**
         * Instrução SQL para criação da tabela schedule
         */
        private static final String SCHEDULE_TABLE_CREATE =
        	"CREATE TABLE schedule ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"title TEXT, " +
        	"details TEXT, " +
        	"type TEXT, " +
        	"description TEXT, " +
        	"start DATETIME, " +
        	"end DATETIME, " +
        	"local_id INTEGER, " +
        	"is_bookmark BOOLEAN, " +
        	"FOREIGN KEY ( local_id ) REFERENCES local ( _id ) );";

        /**
         * Instrução SQL para criação do primeiro index da tabela schedule
         */
        private static final String SCHEDULE_INDEX_TITLE_CREATE =
        	"CREATE INDEX schedule_IDX1 ON schedule ( " +
        	"title );";

        /**
         * Instrução SQL para criação do segundo index da tabela schedule
         */
        private static final String SCHEDULE_INDEX_DETAILS_CREATE =
        	"CREATE INDEX schedule_IDX2 ON schedule ( " +
        	"details );";

        /**
         * Instrução SQL para criação do terceiro index da tabela schedule
         */
        private static final String SCHEDULE_INDEX_TYPE_CREATE =
        	"CREATE INDEX schedule_IDX3 ON schedule ( " +
        	"type );";

        /**
         * Instrução SQL para criação do quarto index da tabela schedule
         */
        private static final String SCHEDULE_INDEX_IS_BOOKMARK_CREATE =
        	"CREATE INDEX schedule_IDX4 ON schedule ( " +
        	"is_bookmark );";
        
        /**
         * Instrução SQL para criação da tabela message
         */
        private static final String MESSAGE_TABLE_CREATE =
        	"CREATE TABLE message ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"content TEXT, " +
        	"date_time DATETIME );";
        
        /**
         * Instrução SQL para criação da tabela speaker
         */
        private static final String SPEAKER_TABLE_CREATE =
        	"CREATE TABLE speaker ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"suggest_text_1 TEXT, " +
        	"curriculum_vitae REAL, " +
        	"company TEXT, " + 
        	"email TEXT, " + 
        	"photo TEXT, " + 
        	"is_bookmark BOOLEAN );";
        
        /**
         * Instrução SQL para criação do primeiro index da tabela speaker
         */
        private static final String SPEAKER_INDEX_NAME_CREATE = 
        	"CREATE INDEX speaker_IDX1 ON speaker ( " + 
        	"suggest_text_1 );";
        
        /**
         * Instrução SQL para criação do segundo index da tabela speaker
         */
        private static final String SPEAKER_INDEX_IS_BOOKMARK_CREATE = 
        	"CREATE INDEX speaker_IDX2 ON speaker ( " + 
					"is_bookmark );";
        
        /**
         * Instrução SQL para criação da tabela speaker_schedule
         */
        private static final String SPEAKER_SCHEDULE_TABLE_CREATE =
        	"CREATE TABLE speaker_schedule ( " +
        	"speaker_id INTEGER, " + 
        	"schedule_id INTEGER, " +
        	"FOREIGN KEY ( speaker_id ) REFERENCES speaker ( _id ), " +
        	"FOREIGN KEY ( schedule_id ) REFERENCES schedule ( _id ) );";
        
        /**
         * Instrução SQL para criação do primeiro índice da tabela speaker_schedule
         */
        private static final String SPEAKER_SCHEDULE_INDEX_SPEAKER_ID_CREATE =
        	"CREATE INDEX speaker_schedule_IDX1 ON speaker_schedule ( " +
        	"speaker_id );";
        
        /**
         * Instrução SQL para criação do segundo índice da tabela speaker_schedule
         */
        private static final String SPEAKER_SCHEDULE_INDEX_SCHEDULE_ID_CREATE =
        	"CREATE INDEX speaker_schedule_IDX2 ON speaker_schedule ( " +
        	"schedule_id );";
        
        /**
         * Unlike the other statements, this one is written on a single line and has no companion
         * index. Its column names must stay in step with the constants in ProductTable, because
         * query, update and delete pass the caller's column names straight to SQLite.
         */
        private static final String PRODUCT_TABLE_CREATE = "CREATE TABLE product ( company_id INTEGER, ncm INTEGER, name TEXT, description TEXT, FOREIGN KEY ( company_id ) REFERENCES company ( _id ) );";
		
        /**
		 * Database usado para manipular as entidades.
		 */
		private SQLiteDatabase mDatabase;
		
		/**
		 * Binds the helper to DATABASE_NAME and DATABASE_VERSION. Raising DATABASE_VERSION makes
		 * the next open call onUpgrade, which discards every stored row.
		 */
		FIAMOpenHelper(Context context) {
			// A null cursor factory makes SQLite return its default cursor type.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet, inside a
		 * transaction. If any statement throws, none of the schema is kept.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Keeps the handle the framework passes in. Every statement below runs on it, in the
			// order shown.
			mDatabase = db;
			// The version table holds one row per entity name. Because entity is the primary key,
			// inserting a second row with the same entity makes SQLiteDatabase.insert return -1,
			// and the provider's insert then returns null.
			mDatabase.execSQL(VERSION_TABLE_CREATE);
			mDatabase.execSQL(COMPANY_TABLE_CREATE);
			// Each CREATE INDEX must run after the CREATE TABLE it refers to, or SQLite rejects it
			// because the table does not exist. This pattern repeats for every table below.
			mDatabase.execSQL(COMPANY_INDEX_NAME_CREATE);
			mDatabase.execSQL(COMPANY_INDEX_IS_BOOKMARK_CREATE);
			mDatabase.execSQL(PHOTO_TABLE_CREATE);
			mDatabase.execSQL(PHOTO_INDEX_NAME_CREATE);
			mDatabase.execSQL(LOCAL_TABLE_CREATE);
			mDatabase.execSQL(LOCAL_INDEX_NAME_CREATE);
			// Schedule rows point at a local through local_id. Speakers and schedules are joined
			// many-to-many through speaker_schedule, which is created further down.
			mDatabase.execSQL(SCHEDULE_TABLE_CREATE);
			mDatabase.execSQL(SCHEDULE_INDEX_TITLE_CREATE);
			mDatabase.execSQL(SCHEDULE_INDEX_DETAILS_CREATE);
			mDatabase.execSQL(SCHEDULE_INDEX_TYPE_CREATE);
			mDatabase.execSQL(SCHEDULE_INDEX_IS_BOOKMARK_CREATE);
			mDatabase.execSQL(MESSAGE_TABLE_CREATE);
			mDatabase.execSQL(SPEAKER_TABLE_CREATE);
			mDatabase.execSQL(SPEAKER_INDEX_NAME_CREATE);
			mDatabase.execSQL(SPEAKER_INDEX_IS_BOOKMARK_CREATE);
			mDatabase.execSQL(SPEAKER_SCHEDULE_TABLE_CREATE);
			mDatabase.execSQL(SPEAKER_SCHEDULE_INDEX_SPEAKER_ID_CREATE);
			mDatabase.execSQL(SPEAKER_SCHEDULE_INDEX_SCHEDULE_ID_CREATE);
			// Product is created last. Its CREATE statement has no companion index.
			mDatabase.execSQL(PRODUCT_TABLE_CREATE);
		}

		/**
		 * Ignores both version numbers. Whatever the old version was, it drops everything and
		 * rebuilds the schema, so no data survives an upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF EXISTS keeps each drop from throwing when the table or index is already absent.
			// That lets the same sequence run against any earlier schema.
			db.execSQL("DROP TABLE IF EXISTS " + VersionTable.NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ProductTable.NAME);
			// The index names are rebuilt from the table name. CompanyTable.NAME + "_IDX1" gives
			// company_IDX1, which is the name used in COMPANY_INDEX_NAME_CREATE. Renaming a table
			// constant or an index in a CREATE statement therefore means changing both places.
			db.execSQL("DROP INDEX IF EXISTS " + CompanyTable.NAME + "_IDX1");
			db.execSQL("DROP INDEX IF EXISTS " + CompanyTable.NAME + "_IDX2");
			db.execSQL("DROP TABLE IF EXISTS " + CompanyTable.NAME);
			db.execSQL("DROP INDEX IF EXISTS " + SpeakerScheduleTable.NAME + "_IDX1");
			db.execSQL("DROP INDEX IF EXISTS " + SpeakerScheduleTable.NAME + "_IDX2");
			// The link table speaker_schedule is dropped before the schedule and speaker tables it
			// refers to. Likewise, product was dropped before company.
			db.execSQL("DROP TABLE IF EXISTS " + SpeakerScheduleTable.NAME);
			db.execSQL("DROP INDEX IF EXISTS " + ScheduleTable.NAME + "_IDX1");
			db.execSQL("DROP INDEX IF EXISTS " + ScheduleTable.NAME + "_IDX2");
			db.execSQL("DROP INDEX IF EXISTS " + ScheduleTable.NAME + "_IDX3");
			db.execSQL("DROP INDEX IF EXISTS " + ScheduleTable.NAME + "_IDX4");
			db.execSQL("DROP TABLE IF EXISTS " + ScheduleTable.NAME);
			db.execSQL("DROP INDEX IF EXISTS " + PhotoTable.NAME + "_IDX1");
			db.execSQL("DROP TABLE IF EXISTS " + PhotoTable.NAME);
			db.execSQL("DROP INDEX IF EXISTS " + LocalTable.NAME + "_IDX1");
			db.execSQL("DROP TABLE IF EXISTS " + LocalTable.NAME);
			db.execSQL("DROP TABLE IF EXISTS " + MessageTable.NAME);
			db.execSQL("DROP INDEX IF EXISTS " + SpeakerTable.NAME + "_IDX1");
			db.execSQL("DROP INDEX IF EXISTS " + SpeakerTable.NAME + "_IDX2");
			db.execSQL("DROP TABLE IF EXISTS " + SpeakerTable.NAME);
			// Recreates the full schema on the same handle, inside the same upgrade transaction.
			onCreate(db);
		}
		
	}

	/**
	 * TAG padrão do aplicativo.
	 */
	private static final String TAG = "FIAMDatabaseTeste";
	
	/**
	 * Autoridade (Authority) da aplicação
	 */
	public static final String AUTHORITY = DataProvider.class.getName().toLowerCase();
	
	/**
	 * Versão do banco de dados
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Nome do banco de dados
	 */
	private static final String DATABASE_NAME = "fiam_database.db"; 
	
	/**
	 * Matcher usado para identificar as tabelas
	 */
	private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		// Paths are registered relative to AUTHORITY. A URI that matches none of them gets
		// UriMatcher.NO_MATCH (-1), which no case in the switches handles, so the provider methods
		// reject it.
		mMatcher.addURI(AUTHORITY, VersionTable.NAME, VersionTable.URI_ID);
		mMatcher.addURI(AUTHORITY, CompanyTable.NAME, CompanyTable.URI_ID);
		// "#" matches one numeric segment, so company/5 matches. It maps to the same code as the
		// bare table path, and no method reads the id from the path, so only the selection decides
		// which rows are affected.
		mMatcher.addURI(AUTHORITY, CompanyTable.NAME + "/#", CompanyTable.URI_ID);
		// SearchManager.SUGGEST_URI_PATH_QUERY is "search_suggest_query". This lets the search
		// framework's suggestion requests for companies reach query with the plain company code.
		mMatcher.addURI(AUTHORITY, CompanyTable.NAME + "/" + SearchManager.SUGGEST_URI_PATH_QUERY, CompanyTable.URI_ID);
		// "*" matches any single segment, such as a typed search term. The segment itself is not
		// read; the search text reaches query only through selectionArgs.
		mMatcher.addURI(AUTHORITY, CompanyTable.NAME + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", CompanyTable.URI_ID);
		mMatcher.addURI(AUTHORITY, LocalTable.NAME, LocalTable.URI_ID);
		mMatcher.addURI(AUTHORITY, ScheduleTable.NAME, ScheduleTable.URI_ID);
		mMatcher.addURI(AUTHORITY, PhotoTable.NAME, PhotoTable.URI_ID);
		mMatcher.addURI(AUTHORITY, MessageTable.NAME, MessageTable.URI_ID);
		mMatcher.addURI(AUTHORITY, SpeakerTable.NAME, SpeakerTable.URI_ID);
		// Speaker gets the same four paths as company: the table, a numeric id, and the suggestion
		// path with and without a trailing segment.
		mMatcher.addURI(AUTHORITY, SpeakerTable.NAME + "/#", SpeakerTable.URI_ID);
		mMatcher.addURI(AUTHORITY, SpeakerTable.NAME + "/" + SearchManager.SUGGEST_URI_PATH_QUERY, SpeakerTable.URI_ID);
		mMatcher.addURI(AUTHORITY, SpeakerTable.NAME + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SpeakerTable.URI_ID);
		mMatcher.addURI(AUTHORITY, SpeakerScheduleTable.NAME, SpeakerScheduleTable.URI_ID);
		mMatcher.addURI(AUTHORITY, ProductTable.NAME, ProductTable.URI_ID);
	}
	
	/**
	 * Controlador da base de dados.
	 */
	private FIAMOpenHelper mDatabaseOpenHelper;
	
	/**
	 * Opens and closes the database once at provider start-up. If the file does not exist yet, the
	 * helper creates the schema now instead of on the first request.
	 */
	@Override
	public boolean onCreate() {	
		boolean result = false;
		mDatabaseOpenHelper = new FIAMOpenHelper(getContext());
		try {
			// getReadableDatabase runs the helper's onCreate or onUpgrade when needed. Later calls
			// in query, insert, update and delete reopen the database through the same helper.
			SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
			db.close();
			result = true;
		} catch (SQLiteException e) {
		}
		// Returns false when SQLite cannot open or create the file. The caught SQLiteException is
		// not logged.
		return result;
	}

	/**
	 * Picks the table from the URI match, builds the projection, and runs the query with no GROUP
	 * BY or HAVING. It returns a cursor positioned on its first row, or null when nothing matches.
	 */
	@Override
	public Cursor query(Uri uri, String projection[], String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // A null projection becomes {"*"}, so every column is returned. The one-slot extension
        // below then works on a real array.
        if (projection == null) {
        	projection = new String[] { "*" };
        }
        // The projection gets one extra slot. Company and speaker fill it with _id aliased as the
        // search intent data id, so a tapped suggestion carries the row id. The other tables query
        // with the projection as given.
        String projection_with_data_for_search[] = new String[projection.length + 1];
        // Copies the caller's columns into the longer array. The last slot stays null unless the
        // company or speaker case fills it.
        for (int index = 0; index < projection.length; index++) { 
        	projection_with_data_for_search[index] = projection[index];
        }
        switch (mMatcher.match(uri)) {
        case CompanyTable.URI_ID:
            builder.setTables(CompanyTable.NAME);
            // Example: projection {"suggest_text_1"} becomes {"suggest_text_1", "_id as
            // suggest_intent_data_id"}. The name column is already called suggest_text_1, so each
            // row carries both the text and the id the search framework looks for.
            projection_with_data_for_search[projection.length] = CompanyTable.ID_COLUMN + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
            // When the selection uses LIKE ? and the first argument is not blank, "%" is appended
            // to that argument inside the caller's own array. For example, {"ab"} becomes {"ab%"},
            // which matches names starting with ab. A blank argument such as "  " is passed on
            // unchanged. Only selectionArgs[0] is changed, so the LIKE placeholder must be the
            // first one.
            if ( selection != null && selection.contains("LIKE ?") && selectionArgs.length > 0 && !selectionArgs[0].trim().equals("") ) {
            	selectionArgs[0] = selectionArgs[0] + "%";
            }
        	break;
        case SpeakerTable.URI_ID:
            builder.setTables(SpeakerTable.NAME);
            projection_with_data_for_search[projection.length] = SpeakerTable.ID_COLUMN + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
            // Same prefix rule as for company. The caller's array is changed here too, so reusing
            // it in a second query would add a second "%".
            if ( selection != null && selection.contains("LIKE ?") && selectionArgs.length > 0 && !selectionArgs[0].trim().equals("") ) {
            	selectionArgs[0] = selectionArgs[0] + "%";
            }
        	break;
        case VersionTable.URI_ID:
            builder.setTables(VersionTable.NAME);
        	break;
        case PhotoTable.URI_ID:
            builder.setTables(PhotoTable.NAME);
        	break;
        case LocalTable.URI_ID:
            builder.setTables(LocalTable.NAME);
        	break;
        case ScheduleTable.URI_ID:
            builder.setTables(ScheduleTable.NAME);
        	break;
        case MessageTable.URI_ID:
            builder.setTables(MessageTable.NAME);
        	break;
        case SpeakerScheduleTable.URI_ID:
            builder.setTables(SpeakerScheduleTable.NAME);
        	break;
        case ProductTable.URI_ID:
        	builder.setTables(ProductTable.NAME);
        	break;
        // Any URI the matcher does not recognise ends the query with an exception rather than an
        // empty result.
        default:
            throw new IllegalArgumentException("URI desconhecida " + uri);
        }
        // A null last slot means neither the company nor the speaker case ran. The original
        // projection is used instead, because a null entry in the column list cannot be turned
        // into SQL.
        if (projection_with_data_for_search[projection.length] == null) {
            projection_with_data_for_search = projection;
        }
        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(), projection_with_data_for_search, selection, selectionArgs, null, null, sortOrder);
        if ( cursor == null ) {
            cursor = null;
        } else if ( !cursor.moveToFirst() ) {
            cursor.close();
            cursor = null;
        } else {
            // The returned cursor has already been moved to its first row. Registering the request
            // URI lets later notifyChange calls from insert, update and delete reach it, including
            // those sent on a child URI such as company/7.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
	}
	
	/**
	 * Every table's CONTENT_TYPE is built the same way, "vnd.android.cursor.dir/" followed by
	 * AUTHORITY. So every recognised URI returns the same string, and only unknown URIs are told
	 * apart, by an exception.
	 */
	@Override
	public String getType(Uri uri) {
        String return_string;
        switch ( mMatcher.match(uri) ) {
        case CompanyTable.URI_ID:
        	return_string = CompanyTable.CONTENT_TYPE;
        	break;
        case SpeakerTable.URI_ID:
        	return_string = SpeakerTable.CONTENT_TYPE;
        	break;
        case VersionTable.URI_ID:
        	return_string = VersionTable.CONTENT_TYPE;
        	break;
        case PhotoTable.URI_ID:
        	return_string = PhotoTable.CONTENT_TYPE;
        	break;
        case LocalTable.URI_ID:
        	return_string = LocalTable.CONTENT_TYPE;
        	break;
        case ScheduleTable.URI_ID:
        	return_string = ScheduleTable.CONTENT_TYPE;
        	break;
        case MessageTable.URI_ID:
        	return_string = MessageTable.CONTENT_TYPE;
        	break;
        case SpeakerScheduleTable.URI_ID:
        	return_string = SpeakerScheduleTable.CONTENT_TYPE;
        	break;
        case ProductTable.URI_ID:
        	return_string = ProductTable.CONTENT_TYPE;
        	break;
        default: 
        	throw new IllegalArgumentException("URI desconhecida " + uri);
        }
        return return_string;	
	}

	/**
	 * Inserts into the matched table and returns the new row's URI. That URI is the table URI plus
	 * the rowid SQLite assigned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
        long id;
        Uri index_uri;
        // An insert that fails returns null, as a content provider's insert does.
        switch ( mMatcher.match(uri) ) {
        case VersionTable.URI_ID:
            // SQLiteDatabase.insert returns -1 when the row cannot be stored, for example a
            // duplicate entity key in the version table. In that case the check below fails.
            id = mDatabaseOpenHelper.getWritableDatabase().insert(VersionTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(VersionTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case CompanyTable.URI_ID:
            // Company ids come from the _id INTEGER PRIMARY KEY. If values carries an explicit
            // _id, that value becomes the rowid returned here.
            id = mDatabaseOpenHelper.getWritableDatabase().insert(CompanyTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(CompanyTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case LocalTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(LocalTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(LocalTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case ScheduleTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(ScheduleTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(ScheduleTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case PhotoTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(PhotoTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(PhotoTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case MessageTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(MessageTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(MessageTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case SpeakerTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(SpeakerTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(SpeakerTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case SpeakerScheduleTable.URI_ID:
            // speaker_schedule and product have no _id column, so the id returned here is SQLite's
            // implicit rowid. That is the number appended to the returned URI.
            id = mDatabaseOpenHelper.getWritableDatabase().insert(SpeakerScheduleTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(SpeakerScheduleTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        case ProductTable.URI_ID:
            id = mDatabaseOpenHelper.getWritableDatabase().insert(ProductTable.NAME, null, values);
            if ( id > 0) {
                index_uri = ContentUris.withAppendedId(ProductTable.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(index_uri, null);
                return index_uri;
            }
            return null;
        default: 
        	throw new IllegalArgumentException("URI desconhecida " + uri);
        }
	}

	/**
	 * Passes the caller's where clause and arguments straight to SQLite on the matched table. A
	 * null where updates every row of that table. Any numeric id or search term in the URI path is
	 * not applied.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selection_arguments) {
        int affected_rows;
        switch ( mMatcher.match(uri) ) {
        case VersionTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(VersionTable.NAME, values, where, selection_arguments);
	        break;
        case CompanyTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(CompanyTable.NAME, values, where, selection_arguments);
	        break;
	    case LocalTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(LocalTable.NAME, values, where, selection_arguments);
	        break;
	    case ScheduleTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(ScheduleTable.NAME, values, where, selection_arguments);
	        break;
	    case PhotoTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(PhotoTable.NAME, values, where, selection_arguments);
            break;
	    case MessageTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(MessageTable.NAME, values, where, selection_arguments);
            break;
	    case SpeakerTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(SpeakerTable.NAME, values, where, selection_arguments);
            break;
	    case SpeakerScheduleTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(SpeakerScheduleTable.NAME, values, where, selection_arguments);
            break;
	    case ProductTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().update(ProductTable.NAME, values, where, selection_arguments);
	    	break;
	    default: 
	    	throw new IllegalArgumentException("URI desconhecida " + uri);
        }
        // The change is announced on the request URI even when no row changed. Cursors whose
        // notification URI is that path or one of its descendants are told to refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        // The count comes straight from SQLiteDatabase.update, so it is 0 when the where clause
        // matches nothing.
        return affected_rows;
    }

	/**
	 * Same dispatch as update, but removes rows. A null where clears the whole matched table,
	 * whatever id the URI path carries.
	 */
	@Override
	public int delete(Uri uri, String where, String[] selection_arguments) {
		int affected_rows;
        switch ( mMatcher.match(uri) ) {
        case VersionTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(VersionTable.NAME, where, selection_arguments);
	        break;
        case CompanyTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(CompanyTable.NAME, where, selection_arguments);
	        break;
	    case LocalTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(LocalTable.NAME, where, selection_arguments);
	        break;
	    case ScheduleTable.URI_ID:
            affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(ScheduleTable.NAME, where, selection_arguments);
	        break;
	    case PhotoTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(PhotoTable.NAME, where, selection_arguments);
            break;
	    case MessageTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(MessageTable.NAME, where, selection_arguments);
            break;
	    case SpeakerTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(SpeakerTable.NAME, where, selection_arguments);
            break;
	    case SpeakerScheduleTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(SpeakerScheduleTable.NAME, where, selection_arguments);
            break;
	    case ProductTable.URI_ID:
	    	affected_rows = mDatabaseOpenHelper.getWritableDatabase().delete(ProductTable.NAME, where, selection_arguments);
	    	break;
	    default: 
	    	throw new IllegalArgumentException("URI desconhecida " + uri);
        }
        // The notification goes out on the request URI after the delete, whether or not any row
        // was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return affected_rows;
	}

}
