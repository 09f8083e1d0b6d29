/*
 * Reads identification data from the register I/O board through a DeviceCommon session: the ROM
 * number and software version of the boot program or the application, and the board's USB serial.
 * open must run first, since the reading methods return ERR_NOTOPEN while DevCom is null.
 * getAdminInfo passes a 128-byte buffer to getAdminInfoBin, which turns softid and vertype into a
 * one-byte request code, sends it through ioctl and copies the raw reply. getAdminInfo then turns
 * those bytes into a String in a way that depends on vertype.
 */
package jp.co.dradania.vx.framework.device;

/**
 * CP5000Lのアプリ種別情報クラス.<br>
 * <br>
 *
 */
public class RegIOSystemInfo {
    //固有データ
    private DeviceCommon DevCom;
    /**
     * Set to 1 after a successful open and cleared by init; the reading methods check DevCom
     * rather than this flag.
     */
    private int DevComFlag;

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
     * シリアル通信１公開定数.<br>
     */
    public static final int DEVICE_REGIO_NO1 = 1;

    /**
     * シリアル通信２公開定数.<br>
     */
    public static final int DEVICE_REGIO_NO2 = 2;

    /**
     * 制御コマンド公開定数（開始）.<br>
     */
    private final static int DEVICE_CMD_OPEN = 1;

    /**
     * 制御コマンド公開定数（バージョン取得）.<br>
     */
    private final static int DEVICE_CMD_GETVERSION = 3;

    /**
     * 制御コマンド公開定数（クローズ）.<br>
     */
    private final static int DEVICE_CMD_CLOSE = 2;

    /**
     * データ初期化処理.<br>
     *
     * @return 正常時は 0 が戻ります。 
     */
    private int init() {
        // Only the flag is cleared; the DevCom reference is kept.
        DevComFlag = 0;
        return 0;
    }

    /**
     * Returns ERR_PARAMETER for an unknown vertype, or for an unknown softid with ROMNO or
     * SOFTVER, before anything is sent.
     */
    private int getAdminInfoBin(int softid, int vertype, byte[] info){
        if (DevCom == null) return Response.ERR_NOTOPEN;
        if (info == null) return Response.ERR_PARAMETER;

        //引数解析
        byte ver;
        // Request codes: ROMNO gives 0x01 for the booter and 0x11 for the main program; SOFTVER
        // gives 0x02 and 0x12. Example: softid SOFTID_MAIN (1) with vertype VERTYPE_SOFTVER (1)
        // selects 0x12.
        if (vertype == AdminInfo.VERTYPE_ROMNO) {
            if (softid == AdminInfo.SOFTID_BOOTER) {
                ver = 0x01;
            } else if (softid == AdminInfo.SOFTID_MAIN) {
                ver = 0x11;
            } else {
                return Response.ERR_PARAMETER;
            }
        } else if (vertype == AdminInfo.VERTYPE_SOFTVER) {
            if (softid == AdminInfo.SOFTID_BOOTER) {
                ver = 0x02;
            } else if (softid == AdminInfo.SOFTID_MAIN) {
                ver = 0x12;
            } else {
                return Response.ERR_PARAMETER;
            }
        } else if (vertype == AdminInfo.VERTYPE_USB_GETSERIAL) {
            // softid is not checked for the USB serial; the same code is sent for either value.
            ver = 0x21;
        } else {
            return Response.ERR_PARAMETER;
        }

        byte[] req = new byte[1];
        req[0] = ver;
        byte[] res = new byte[128];
        // One request byte is sent, and up to 128 reply bytes are received.
        int ret = DevCom.ioctl(DEVICE_CMD_GETVERSION, req, 1, res);
        if (ret == Response.SUCCESS) {
            // Copies as many bytes as DevCom reports for the reply, stopping early at the end of
            // info; bytes past that in info keep their old values.
            int len = DevCom.getresponseLen();
            for(int i = 0; i < len; i++) {
                if(i >=info.length)
                    break;
                info[i] = res[i];
            }
        }

        return ret;
    }

    /**
     * 終了処理.<br>
     * <p>
     * デバイス制御の終了処理を行います。<br>
     *<br>
     * @return
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     */
    public int close() {
        if (DevCom == null) return Response.ERR_NOTOPEN;

        // State is reset only when the close succeeds; a failed close leaves the flag set.
        int ret = DevCom.close(DEVICE_CMD_CLOSE);
        if (ret == Response.SUCCESS) {
            init();
        }
        return ret;
    }

    /**
     * ボード情報を取得する.<br>
     * <p>
     * 引数については、下記以外の値を指定した場合、結果は”-1”となります。<br>
     * ＜第1引数：softid＞<br>
     *	 SOFTID_MAIN		アプリケーション<br>
     *	 SOFTID_BOOTER		ブートプログラム<br>
     *	<br>
     * ＜第2引数：vertype＞<br>
     *   VERTYPE_ROMNO         		ROM番号データ<br>
     *   VERTYPE_SOFTVER       		ソフトウェアバージョンデータ<br>
     *   VERTYPE_USB_GETSERIAL    	USBシリアル取得（基板毎の固有番号）<br>
     * @param info 取得データを設定します<br>
     * @return 正常時は 0 が戻ります。<br>
     * <b>ERR_PARAMETER(-1)</b> :引数エラー：不正な値<br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     * <br>
     */
    public int getAdminInfo(int softid, int vertype, String[] info) {
        // Only info[0] is written, and only on success.
        if (DevCom == null) return Response.ERR_NOTOPEN;

        // Sized like the ioctl reply buffer so a full reply fits; bytes the reply does not reach
        // stay zero.
        byte[] bin = new byte[128];
        int ret = getAdminInfoBin(softid, vertype, bin);
        if (ret == Response.SUCCESS) {
            // The reported length is used only by the SOFTVER branch; the other branches scan or
            // take the whole buffer.
            int len = DevCom.getresponseLen();
            // The ROM number is cut at the first 0xff byte, and only the bytes before it are
            // decoded.
            if(vertype == AdminInfo.VERTYPE_ROMNO ) {
                // If no 0xff is found, len reaches 128 and any zero bytes after the reply become
                // characters too; the bytes are decoded with the platform default charset.
                len = 0;
                for (int i = 0; i < bin.length; i++) {
                    if(bin[i]==(byte)0xff)
                        break;
                    len++;
                }
               	info[0] = new String(bin, 0, len);
            } else if(vertype == AdminInfo.VERTYPE_SOFTVER ) {
                // 0xff までを16進文字列に変換
                String getserial="";
                for(int i = 0; i < len; i++) {
                	// Keeps the index inside the 128-byte buffer even if the reported length is
                	// larger.
                	if(i >= 128)
                        break;
                	if(bin[i]==(byte)0xff)
                		break;
                    // %x gives each byte as unpadded lowercase hex, so reply bytes 01 0a 23 ff
                    // give "1a23".
                    getserial = getserial + String.format("%x", bin[i]);
                }
                info[0] = getserial;
            } else if(vertype == AdminInfo.VERTYPE_USB_GETSERIAL ) {
                // All 128 bytes are decoded, including zero bytes after the reply, using the
                // platform default charset.
                info[0] = new String(bin);
            }
        }

        return ret;
    }

    /**
     * 開始.<br>
     * <p>
     * デバイスオープンを行います。<br>
     *<br>
     * @param devno デバイス番号（シリアル通信１：DEVICE_REGIO_NO1 / シリアル通信２：DEVICE_REGIO_NO2）<br>
     * @param mode オープンモード（共通：OPENMODE_COMMON / 排他：OPENMODE_EXCLUSIVE）<br>
     * @param host ホスト名<br>
     * @return
     * <b>ERR_PARAMETER(-1)</b> :引数エラー:不正な値<br>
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
        // Only devno 1 and 2 pass; mode is handed on unchecked.
        if(devno != DEVICE_REGIO_NO1 && devno != DEVICE_REGIO_NO2) {
            return Response.ERR_PARAMETER;
        }

        // Each open creates a fresh DeviceCommon and replaces any earlier reference.
        DevCom  = new DeviceCommon();
        // The host argument is not forwarded; null is passed in its place.
        int ret = DevCom.open(1, -16, devno, mode, null);
        if (ret == Response.SUCCESS) {
        	DevComFlag = 1;
        }
        return ret;
    }

    //getAdminInfo引数クラス
    public class AdminInfo{
    	//ソフトID
    	/** SOFTID_BOOTER:ブートプログラム */
    	public static final int SOFTID_BOOTER		= 0;
    	/** SOFTID_MAIN:アプリケーション */
    	public static final int SOFTID_MAIN			= 1;
    	//バージョン種別
    	/** VERTYPE_ROMNO:ROM番号データ */
    	public static final int VERTYPE_ROMNO				= 0;
    	/** VERTYPE_SOFTVER:ソフトウェアバージョンデータ */
    	public static final int VERTYPE_SOFTVER				= 1;
    	/** VERTYPE_USB_GETSERIAL:USBシリアル取得（基板毎の固有番号） */
    	public static final int VERTYPE_USB_GETSERIAL		= 2;
    }

    /**
     * 制御コマンド公開定数（レスポンス）.<br>
     */
    public class Response {
    	/** SUCCESS:正常 */
        public static final int SUCCESS 					= 0;

    	/** ERR_PARAMETER:引数エラー(-1) */
        public static final int ERR_PARAMETER 				= -1;
        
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
