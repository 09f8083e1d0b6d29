package jp.co.dradania.vx.framework.device;

/**
 * CP5000Lに接続される現金ドロア装置を制御するドロアライブラリクラス.<br>
 * <br>
 */
public class RegIODrawerPort extends DrawerPortBase {
    /**
     * Open result for each drawer, indexed by drawer number minus 1. A drawer is used only while
     * its entry is SUCCESS. Rebuilt by every open and set to null by close.
     */
    private int UnitResponse[];

    /**
     * 1 only after open returned SUCCESS. close, getStatus and setOpen return ERR_NOTOPEN while it
     * is 0.
     */
    private int DevComFlag;

    /**
     * Mode and host given to the constructor, used by the no-argument open.
     */
    private int mMode;
    private String mHost;

    /**
     * 共通モード公開定数.<br>
     */
    public static final int OPENMODE_COMMON = 1;

    /**
     * 排他モード公開定数.<br>
     */
    public static final int OPENMODE_EXCLUSIVE = 2;

    /**
     * ローカルホスト公開定数.<br>
     */
    public static final String DEVICE_HOST_LOCALHOST = "localhost";

    /**
     * 現金ドロア装置１公開定数.<br>
     */
    public static final int DEVICE_DRAWER_NO1 = 1;

    /**
     * 現金ドロア装置２公開定数.<br>
     */
    public static final int DEVICE_DRAWER_NO2 = 2;

    /**
     * 現金ドロア装置３公開定数.<br>
     */
    public static final int DEVICE_DRAWER_NO3 = 3;

    /**
     * 現金ドロア装置４公開定数.<br>
     */
    public static final int DEVICE_DRAWER_NO4 = 4;

	/**
	 * 最大ドロア個数定数
	 */
	private int MAX_DRAWER_NUM = 4;
	
    /**
     * 現金ドロア１ステータス公開定数.<br>
     */
    public static final int DEVICE_DRAWER_STATUS_NO1 = 0x0001;

    /**
     * 現金ドロア２ステータス公開定数.<br>
     */
    public static final int DEVICE_DRAWER_STATUS_NO2 = 0x0002;

    /**
     * 現金ドロア３ステータス公開定数.<br>
     */
    public static final int DEVICE_DRAWER_STATUS_NO3 = 0x0004;

    /**
     * 現金ドロア４ステータス公開定数.<br>
     */
    public static final int DEVICE_DRAWER_STATUS_NO4 = 0x0008;

    /**
     * 制御コマンド公開定数（開始）.<br>
     */
    private final static int DEVICE_CMD_OPEN = 1;

    /**
     * 制御コマンド公開定数（セット）.<br>
     */
    private final static int DEVICE_CMD_SET = 3;

    /**
     * 制御コマンド公開定数（クローズ）.<br>
     */
    private final static int DEVICE_CMD_CLOSE = 2;

    /**
     * 制御コマンド公開定数（ステータス）.<br>
     */
    private final static int DEVICE_CMD_STATUS = 4;

	/**
	 * ドロアーインスタンス
	 */
	private DrawerUnit drw[] = null;
	
	/**
	 * 現金ドロア装置を制御するクラス.<br>
	 */
	private class DrawerUnit
	{
	    /**
	     * Per-unit open flag; close and the unit's operations return ERR_NOTOPEN while it is 0.
	     */
	    private int UnitDevComFlag;

	    //制御用クラス
	    private DeviceCommon mDevCom;
	    
		/**
		 * Drawer number passed to the last open, cleared by resetFlg.
		 */
		private int mDrawerNo;

	    /**
	     * コンストラクタ.<br>
	     */
	    public DrawerUnit(){
	        // Each unit owns one DeviceCommon, created here and reused across later opens of the
	        // same unit.
	        resetFlg();
	        //制御用クラス
	        mDevCom = new DeviceCommon();
	    }

	    /**
	     * フラグ初期化処理.<br>
	     *
	     * @return 正常時は 0 が戻ります。 
	     */
	    private int resetFlg() {
	        UnitDevComFlag = 0;
	    	mDrawerNo = 0;
	        return 0;
	    }

	    /**
	     * 終了処理.<br>
	     * デバイス制御の終了処理を行います。<br>
	     *<br>
	     * @return ＜ClsOk＞:正常<br><br>
	     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません（未オープン）<br>
	     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
	     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
	     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
	     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
	     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
	     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
	     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
	     * <br>
	     */
	    public int close() {
	        if (UnitDevComFlag == 0) return Response.ERR_NOTOPEN;

	        // The flags are cleared whatever close returns, so this unit cannot be closed again
	        // after a failed close.
	        int ret = mDevCom.close(DEVICE_CMD_CLOSE);
	        resetFlg();
	        return ret;
	    }

	    /**
	     * ドロア情報取得.<br>
	     * <p>
	     * 対象ドロアの開閉チェック(ドロア通信は問わないのでステータス系扱い)<br>
	     *<br>
	     * @param status 
	     * ドロアの開閉ステータスを設定します<br>
	     * 応答の先頭バイトのbit0が立っていれば true となり、
	     * データ上は0番目の配列にセットされ返されます。<br>
	     * @return 正常時は 0 が戻ります。<br>
	     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません（未オープン）<br>
	     * <b>ERR_PARAMETER(-1)</b> :status がnullです<br>
	     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
	     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
	     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
	     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
	     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
	     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
	     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
	     * <br>
	     */
	     public int getStatus(boolean status[]) 
	     {
	        // The null check comes first, so a null status gives ERR_PARAMETER even when the unit
	        // is not open.
	        if (status == null) return Response.ERR_PARAMETER;
	        if (UnitDevComFlag == 0) return Response.ERR_NOTOPEN;

	        byte[] req = new byte[64];
	        byte[] res = new byte[64];
	        // A zero request length is passed, and only bit 0 of the first reply byte is used. On
	        // an error, status is left untouched.
	        int ret = mDevCom.ioctl(DEVICE_CMD_STATUS, req, 0, res);
	        if (ret != 0) {
	            return ret;
	        }
	        // Bit 0 set means true. Example: a first byte of 0x03 gives true, and 0x02 gives
	        // false. Only status[0] is written.
	        if ((res[0] & 0x01) == 0x01) {
	            status[0] = true;
	        }
	        else {
	            status[0] = false;
	        }
	        return ret;
	    }

	    /**
	     * 開始.<br>
	     * <p>
	     * デバイスオープンを行います。<br>
	     *<br>
	     * @param devno デバイス番号（現金ドロア装置１：DEVICE_DRAWER_NO1 / 現金ドロア装置２：DEVICE_DRAWER_NO2）<br>
	     * @param mode オープンモード（共通：OPENMODE_COMMON / 排他：OPENMODE_EXCLUSIVE）<br>
	     * @param host ホスト名（localhost）<br>
	     * @return ＜OpnOk＞:正常<br><br>   
	     * <br>
	     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
	     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
	     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
	     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
	     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
	     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
	     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
	     * <br>
	     */
	     public int open(int devno, int mode, String host) {
	        // Each unit opens its own connection for one drawer number, forwarding mode and host
	        // unchanged.
	        int ret = mDevCom.open(1, 3, devno, mode, host);
	        if (ret != Response.SUCCESS) {
	            resetFlg();
	            return ret;
	        }
	        UnitDevComFlag = 1;
	        mDrawerNo = devno;

	        return ret;
	    }

	    /**
	     * 開放.<br>
	     * <p>
	     * ドロアを開放します。<br>
	     *<br>
	     * @return ＜OpnOk＞:正常<br><br>
	     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません（未オープン）<br>
	     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
	     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
	     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
	     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
	     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
	     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
	     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
	     * <br>
	     */
	     public int setOpen() {
	        if (UnitDevComFlag == 0) return Response.ERR_NOTOPEN;

	        byte[] req = new byte[64];
	        byte[] res = new byte[64];
	        // As in getStatus, the request is sent with length 0. The reply is not examined.
	        int ret = mDevCom.ioctl(DEVICE_CMD_SET, req, 0, res);
	        return ret;
	    }
	}   



	/**
	 * コンストラクタ.<br>
	 */
	public RegIODrawerPort(int mode, String host) {
        // No device is contacted here; open() later uses the stored mode and host.
        drinit();

        mMode = mode;
        mHost = host;
	}

    /**
     * データ初期化処理.<br>
     *
     * @return 正常時は 0 が戻ります。 
     */
    private int drinit() {
        DevComFlag = 0;
        return 0;
    }

    /**
     * 終了処理.<br>
     * デバイス制御の終了処理を行います。<br>
     *<br>
     * @return ＜ClsOk＞:正常<br><br> 
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません（未オープン）<br>		
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <br>
     */
    @Override
    public int close(){
        int ret = Response.SUCCESS;

        if(DevComFlag == 0)
            return Response.ERR_NOTOPEN;
        
        // Every slot is closed, not only those that opened successfully; empty slots are skipped.
        for( int i=0; i<MAX_DRAWER_NUM; i++ ){
        		DrawerUnit chk = drw[i]; 	
        		if( chk == null )
        			continue;
        		
        		int subRet = chk.close();
        		// A unit's close error counts only if that unit opened successfully, and a later
        		// error replaces an earlier one. Example: drawers 1 and 3 opened and fail to close
        		// with -7 and -5, so the result is -5.
        		if( subRet != Response.SUCCESS  && UnitResponse[i] == Response.SUCCESS )
        			ret = subRet;
        }

        if(ret == Response.SUCCESS) {
            drinit();
        }
    	// All state is dropped whatever ret holds, so after a failed close the next open builds
    	// new units.
    	UnitResponse = null;    
        DevComFlag = 0;
    	drw = null;
        return ret;
    }

    /**
     * ドロア情報取得.<br>
     * <p>
     * 対象ドロアの開閉チェック(ドロア通信は問わないのでステータス系扱い)<br>
     *<br>
     * @param devno デバイス番号（現金ドロア装置１：DEVICE_DRAWER_NO1 /
     * 現金ドロア装置２：DEVICE_DRAWER_NO2 /
     * 現金ドロア装置３：DEVICE_DRAWER_NO3 /
     * 現金ドロア装置４：DEVICE_DRAWER_NO4）<br>
     * @param status ドロアの開閉ステータス取得。<br>
     * 0番目の配列にセットされ返されます。<br>
     * @return 正常時は 0 が戻ります。<br>
     * （対象ドロアがオープンできていない場合も 0 が戻ります）<br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません(未オープン)<br>
     * <b>ERR_PARAMETER(-1)</b> :ステータス引数が null、またはデバイス番号が不正です<br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <br>
     */
    @Override
    public int getStatus(int devno, boolean status[]) {
        if(status == null) {
            return Response.ERR_PARAMETER;
        }
    	
        // Checks run in order: null status, then not open, then range. A null status therefore
        // wins over an unopened port.
        if(DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }
    	
    	if( devno < DEVICE_DRAWER_NO1 || devno > MAX_DRAWER_NUM ){
    		return Response.ERR_PARAMETER;
    	}    	
    		
    	// Drawer numbers 1 to 4 map to slots 0 to 3.
    	DrawerUnit chk = drw[devno-1]; 	
    	if( chk == null )
    		return Response.SUCCESS;
    	
    	int subRet = Response.SUCCESS;
    	// A drawer whose open failed returns SUCCESS without touching status, as the documentation
    	// above says.
    	if( UnitResponse[devno-1] == Response.SUCCESS )
    		subRet = chk.getStatus(status);
    			
        return subRet;
    }

    /**
     * 開始.<br>
     * <p>
     * デバイスオープンを行います。<br>
     *<br>
     * @return ＜OpnOk＞:正常(0)<br><br>
     * @return エラーコード 異常時はエラーコードが戻ります。
     */
    @Override
    public int open() {
        return open(mMode, mHost);
    }
    
    /**
     * 開始.<br>
     * <p>
     * デバイスオープンを行います。<br>
     *<br>
     * @param mode オープンモード（共通：OPENMODE_COMMON / 排他：OPENMODE_EXCLUSIVE）<br>
     * @param host ホスト名（localhost）<br>
     * @return ＜OpnOk＞:正常(0)<br><br>
     * @return エラーコード 異常時はエラーコードが戻ります。
     */
    @Override
    public int open(int mode, String host) {

      	// A fresh result array is made each time. Existing units are kept and reopened unless
      	// close has set drw to null.
      	UnitResponse = new int[MAX_DRAWER_NUM];

      	if( drw == null ){
          	drw  = new DrawerUnit[MAX_DRAWER_NUM];       	
          	for( int i = 0; i < MAX_DRAWER_NUM; i++){
              	drw [i] = new DrawerUnit();
          	}
      	}
        	
        int ret = Response.SUCCESS;
        // All four drawers are opened in order, 1 to 4, even after one fails.
        for( int i = 0; i < MAX_DRAWER_NUM; i++){
        	UnitResponse[i] = drw [i].open( i+1, mode, host);
        	// Only a conflict or a power failure makes the whole open fail; any other error only
        	// marks that drawer unusable. When both occur, the later drawer's code wins. Example:
        	// a conflict on drawer 2 and a power failure on drawer 4 return -8.
        	switch(UnitResponse[i]){
	        	case Response.SUCCESS:
	        		break;
	        	case Response.ERR_OPENCONFLICT:
	        		ret =Response.ERR_OPENCONFLICT;
	        		break;     
	        	case Response.ERR_POWER_FAILURE: 
	        		ret =Response.ERR_POWER_FAILURE;
	        		break;      			
	        	default:   
	        		break;
        	}
        }
        
        // On failure the flag stays 0, so close, getStatus and setOpen all return ERR_NOTOPEN.
        if(ret == Response.SUCCESS) {
            DevComFlag = 1;
        }
        else {
            for( int i = 0; i < MAX_DRAWER_NUM; i++){
                if( UnitResponse[i] == Response.SUCCESS )
                    drw [i].close();
            }
        }
       	
        return ret;        
    }

    /**
     * 開放.<br>
     * <p>
     * ドロアを開放します。<br>
     * @param devno デバイス番号（現金ドロア装置１：DEVICE_DRAWER_NO1 /
     * 現金ドロア装置２：DEVICE_DRAWER_NO2 /
     * 現金ドロア装置３：DEVICE_DRAWER_NO3 /
     * 現金ドロア装置４：DEVICE_DRAWER_NO4）
     * @return ＜OpnOk＞:正常<br><br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません(未オープン)<br>
     * <b>ERR_PARAMETER(-1)</b> :引数エラー：不正な値<br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <br>
     */
    @Override
    public int setOpen(int devno) {
        if(DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }
    	if( devno < DEVICE_DRAWER_NO1 || devno > MAX_DRAWER_NUM ){
    		return Response.ERR_PARAMETER;
    	}
      	
    	DrawerUnit chk = drw[devno-1]; 	
    	if( chk == null )
    		return Response.SUCCESS;
    	
    	int subRet = Response.SUCCESS;
    	// As in getStatus, a drawer that failed to open returns SUCCESS without any command being
    	// sent.
    	if( UnitResponse[devno-1] == Response.SUCCESS )
    		subRet= chk.setOpen();
    			
        return subRet;
    }

    /**
     * 制御コマンド公開定数（レスポンス）
     */
    public class Response {
    	/** ERR_PARAMETER:引数エラー(-1) */
        public static final int ERR_PARAMETER 				= -1;
        
    	/** SUCCESS:正常 */
        public static final int SUCCESS 					= 0;

        /** ERR_NOTOPEN:デバイスオープンエラー(-2) */
        public static final int ERR_NOTOPEN 				= -2;

        /** ERR_OPENCONFLICT:オープン二重エラー(-3) */
        public static final int ERR_OPENCONFLICT 			= -3;
        
        /** ERR_SERVICE_NOTRUNNING:サービスが起動していないエラー(-4) */
        public static final int ERR_SERVICE_NOTRUNNING 		= -4;

        /** ERR_SERVICE_CONNECTION:サービスとコネクションエラー(-5) */
        public static final int ERR_SERVICE_CONNECTION 		= -5;

        /** ERR_BOARD_NOTRUNNING:周基板起動エラー(-6) */
        public static final int ERR_BOARD_NOTRUNNING 		= -6;

        /** ERR_BOARD_CONNECTION:周基板とのコネクションエラー(-7) */
        public static final int ERR_BOARD_CONNECTION 		= -7;

        /** ERR_POWER_FAILURE:OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きがありデータフラッシュもエラー(-8) */
        public static final int ERR_POWER_FAILURE			= -8;

        /** ERR_TIMEOUT:タイムアウトエラー(-9) */
        public static final int ERR_TIMEOUT 				= -9;
    }   
}
