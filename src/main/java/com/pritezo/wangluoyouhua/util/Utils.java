/*
 * Provides static Android helpers that hand an APK file to the system installer, test whether a
 * package name is known to the package manager, and delete a file or a whole directory tree. The
 * methods share no state and need no call order, since each gets its Context or File as an
 * argument. install builds a view intent whose data URI depends on the API level. checkPackage
 * turns a lookup exception into a boolean. DeleteFiles recurses depth-first so that each directory
 * is emptied before it is removed.
 */
package com.pritezo.wangluoyouhua.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装应用、检查包名及删除文件的工具
 */

public class Utils {

    // 游戏应用包名列表
    static {
        String[] packageNames = {
            "Com.Coocaa.AhZk.Jww",
            "com.flappybird",
            "com.trans.pvz",
            "air.timuzsolutions.iwilldie",
            "com.subatomicstudios",
            "com.arbstudios.tikikartfree",
            "com.seleuco.snowbros",
            "com.ezjoynetwork.bubblebirdrescue",
            "cn.jj",
            "com.carrot.iceworld",
            "air.com.pinpinteam.pyrojump",
            "com.tencent.tvgamehall",
            "cn.vszone.chip_n_dale_rescue_rangers2",
            "com.seventeenbullets.android.vegas",
            "com.putaolab.emu.maoxiandao",
            "com.bf.WuZiQi_TV",
            "com.lrgame",
            "com.kuangshi.shitougame",
            "com.orangepixel.gunslugs",
            "com.polarbit.ragingthunde",
            "com.egame.tv",
            "org.cocos2dx.rrddz",
            "com.Coocaa.BjLbs.tang",
            "com.baidu.tvgame",
            "com.seleuco.hejindantou2",
            "com.mobinex.punchingbagv2.spo",
            "air.com.hikari7.inoqoni",
            "com.windplay.androidplayer",
            "cn.vszone.kof97",
            "cn.vszone.kof98",
            "com.sxiaoao.car3d2",
            "cn.vszone.dino",
            "com.phasetwogames.hipstersmackdown",
            "com.cgc2",
            "com.forthblue.pool",
            "com.trans.stbxyy2",
            "com.jimu.emu.nes.doubledragon.box",
            "com.centurysoft.fruityrobo",
            "naozine.games.tv2048",
            "com.bf.BFShuangKou",
            "com.Coocaa.BjLbs.kk",
            "cn.jj.mahjong",
            "com.example.beat_team_test",
            "com.bf.ERShuangKou",
            "net.fingerlab.atomrun",
            "com.king.candycrushsaga",
            "com.reludo.emergencylanding",
            "org.funship.findsomething.withRK",
            "org.chromium.caster_receiver_apk_game",
            "com.jimu.emu.nes.mario.box",
            "com.mykj.game.ddz",
            "com.putaolab.ptsoccer",
            "com.ylyq.majhong",
            "cn.vszone.supermario",
            "com.vectorunit.yellow",
            "org.cocos2dx.FishingJoy2",
            "com.xm",
            "com.mindblocks.blocks",
            "com.tencent.nmrq",
            "com.tinmanarts.PickEgg_tv",
            "com.Coocaa.BjLbs.mole",
            "com.trans.gem",
            "com.ubisoft.princeofpersia.shadowandflame.ggp",
            "com.bf.chongjimj",
            "net.hexage.evac.hd",
            "com.ajanitech.airtrafficcontrol",
            "com.vectorunit.red",
            "com.trans.zuma",
            "air.ShiXiYou",
            "com.hifly.gamemarket",
            "Com.Coocaa.AhZk.EsYd",
            "com.coms.HG",
            "com.game.fruitcut2",
            "com.jiajia.club_znds",
            "com.mas.wawagame.jjlord3TH",
            "com.abluewind.thieffree",
            "com.vnstart.games.namnunmario",
            "com.trans.runcool",
            "com.soco.veggies2_TV_MI",
            "com.glu.ewarriors2.cnpadfull",
            "com.FDGEntertainment.BeyondYnth",
            "com.turbowarsoft.trial",
            "com.square_enix.million_cn",
            "com.hy.maj.tv",
            "cn.vszone.Rush",
            "com.toccata.games.adventuresinair",
            "com.rovio.angrybirdsseasons",
            "com.kunpo.baba91",
            "com.clapfootgames.tennis",
            "com.youjoy.com",
            "mobi.shoumeng.smtankHPA",
            "com.rovio.angrybirdsstarwarshd.premium.iap",
            "tv.xiaocong.mahjongptv",
            "tv.xiaocong.yingszxcg",
            "cn.vszone.mslug",
            "cn.vszone.wof",
            "com.asgardgame.TexasOut",
            "com.philzhu.www.ddz",
            "com.zenstudios.ZenPinball.amazon",
            "Com.Coocaa.AhZk.Hrd",
            "com.cis.nk",
            "com.bf.cbdagun",
            "com.seleuco.samsho2",
            "com.chillingo.totemr",
            "com.ezone.Diversion",
            "com.cvte.game.bfhero",
            "com.putaolab.emu.guanlangaoshou",
            "com.qqgame.mahjong",
            "com.phoenix.fish.tvhd",
            "com.dotgears.flapfire",
            "com.jimu.emu.nes.jackal.box",
            "com.Coocaa.ahzk.ddxxx",
            "com.downjoy.xarcade",
            "com.gameinsight.bbdeluxe",
            "net.hexage.reaper",
            "com.polarbit.tokitori",
            "com.bf.sgs.hdexp",
            "com.halfbrick.fruitninjavsskittles",
            "com.angrymobgames.guerrillabob",
            "com.lgj.ThunderBattle",
            "com.madfingergames.SamuraiIIAll",
            "com.wxjweizhumao.ui",
            "com.asionspace.SlidingBlocks",
            "cn.vszone.Jackal",
            "com.radiangames.joyjoy",
            "com.wk.game.tv",
            "com.game.threeGame",
            "com.cvte.game.crazycowboy",
            "com.tencent.lian",
            "air.com.sticksports.sticktennis",
            "com.nordcurrent.chinawall",
            "com.djinnworks.StickmanSoccer",
            "com.popcap.pvz2cthdnd",
            "com.Triolith.MEGATROID",
            "com.ezone.SnowPro",
            "com.hg.aotl",
            "com.Coocaa.Ahzk.mtdl",
            "com.seventeenbullets.android.island",
            "com.game5a.feedingclient",
            "cn.vszone.fatfury3",
            "air.com.differencegames.therightwayupsell",
            "com.qdazzle.shushan.youmi",
            "com.zengame.gwan.douniu",
            "com.nexon.kartriderrushplus.qihoo",
            "com.oldschoolgames.ralphsworld",
            "com.boyaa.lordland.sina",
            "cn.vszone.contra",
            "com.trans.bloxorz",
            "com.xiaoji.tvbox",
            "com.miniclip.eightballpool",
            "com.xplane",
            "com.netease.rz",
            "tv.xiaocong.niuniuxcg",
            "com.carrot.carrotfantasy",
            "com.ea.game.occo.ducks",
            "com.tengchong.juhuiwan",
            "cn.wap3.tvuoo.jellyfish",
            "com.minicliphr.subwaysurfing",
            "com.classic.Pool",
            "com.seleuco.jackal",
            "com.putaolab.emu.tankedazhan",
            "com.bf.GuoBiaoHD",
            "com.putaolab.emu.paopaolong1",
            "com.trans.guess",
            "com.seleuco.yuanzhuowushi",
            "com.supercell.clashofclans",
            "com.jimu.emu.nes.pacman.box",
            "com.king2.mf",
            "com.trans.skee",
            "air.com.cloume.g130700201.dalsaria",
            "joybits.doodlegod_hd",
            "com.hihex.candyventure",
            "com.catstudio.littlesoldiers",
            "it.dtales.dchuawei",
            "com.djc.tvRecover",
            "cn.vszone.battlecity",
            "com.berkbox.tigerlite",
            "com.bf.hzmjhd",
            "com.wildtanget.polarbowler",
            "com.Coocaa.BjLbs.BeachHead",
            "cn.yingql.girlfind",
            "com.bf.sankouyi",
            "com.qytt.qmjywyh",
            "air.tw.com.enjoyplay.app02",
            "com.yinhan.shenmo",
            "com.rebellion.zombiehq",
            "com.game.gameobstructrun",
            "org.kylin3d.empireswarTV.ali",
            "com.gamelion.MonsterShooter",
            "com.seleuco.yuehuajianshi2",
            "com.boyaa.simpletexascn.tv",
            "com.trans.peggle",
            "air.TimerMan",
            "jp.co.capcom.android.bio4_LGUplus0119",
            "com.game.motionelf",
            "com.com2us.superactionhero5.normal.freefull.google.cn.android.common",
            "com.Coocaa.ahzk.dfw",
            "com.pokercity.ddztv",
            "net.myairis.turbofly",
            "com.shenyou.up",
            "com.putaolab.emu.dianjing2",
            "com.youjoy.strugglelandlord",
            "org.mfactory.guess.scenic.tv",
            "air.com.gdstudio.spotTheDifference",
            "org.cocos2dx.yijianmietian_aibei",
            "fishnoodle.canabalt",
            "com.halfbrick.jetpackjoyridefree",
            "com.putaolab.emu2.kof2000",
            "cn.vszone.tv.gamebox",
            "magory.mahjonghd",
            "com.bf.tvhldoudizhu",
            "com.goodstudent.app",
            "jp.colopl.sukimax",
            "com.xm.ddz.dangbeitv",
            "com.gamegou.PerfectKick.google",
            "com.rovio.angrybirdsspaceHD",
            "com.halfbrick.fruitninjapib",
            "com.wyd.yzdd2",
            "com.squareenix.solarola",
            "com.seleuco.sf2ce",
            "cn.vszone.LifeForce",
            "com.gx.runningboyiTV",
            "com.rainman.fruitshoot",
            "com.moling.catchfish.ml",
            "com.soco.ninjapenguin",
            "cn.boltfish.kittyrush",
            "com.tantoo.CrazyGuess_TVP",
            "com.trans.bejeweled3",
            "net.mobigame.zombietsunami",
            "tv.xiaocong.landxcg",
            "uk.co.atomicom.bangbangracing",
            "com.trans.mermaid",
            "com.seleuco.konglongkuaida",
            "com.boyaa.scmj",
            "com.digitalchocolate.rollnyfull",
            "air.com.gplus.badmintonfree",
            "com.loki.xiangqi1",
            "com.Coocaa.BjLbs.tuya",
            "com.youhao.RushFire",
            "com.seleuco.mingjiang",
            "Com.Coocaa.AhZk.Sl",
            "sts.bc",
            "com.tencent.pao",
            "cn.jj.poker",
            "com.putaolab.emu.qilongzhugedou2",
            "com.rovio.angrybirds",
            "com.jimu.emu.nes.circuscharlie.box",
            "com.putaolab.emu.chaojimali",
            "com.trans.othello",
            "race.mobile.main",
            "com.pokercity.mjtv",
            "Com.Coocaa.AhZk.Bowling2",
            "com.ahzs.youmi",
            "com.seleuco.sengoku",
            "org.mfactory.guess.movie.tv",
            "com.rainbow.FMaj",
            "com.tinmanarts.JoJoPinball",
            "com.khaeon.teamdragon",
            "cn.vszone.mslug2",
            "com.silvertree.sleepyjack",
            "com.jimu.emu.nes.battlecity.box",
            "tv.xiaocong.dezhouxcg",
            "com.igg.castleclash_tw",
            "com.seleuco.kof97",
            "com.kumobius.android.carpet",
            "com.javgame.xlch.itv",
            "com.centurysoft.armorslays.cht",
            "com.seleuco.kof98",
            "cn.jj.lordhl",
            "com.rainbow.mame4droid",
            "com.seleuco.goldnaxe",
            "air.MadRollerCoasters",
            "org.mfactory.guess.tv.tv",
            "com.seleuco.vigilant",
            "com.popcap.pvz2cthd360",
            "Com.Cooaa.Ahzk.Hjkg",
            "com.seleuco.damojiecun",
            "com.putaolab.ptbirds",
            "com.thefoxsoftware.activesoccer",
            "com.mozit.tvwhmj",
            "air.Swing",
            "com.qdazzle.lanlingwang.youmizf",
            "com.seleuco.ddragon",
            "com.sparklingsociety.cityislandairportasia",
            "air.top.free.fun.game.Tiny_Robber_Bob",
            "com.guandan",
            "com.com2us.inotia4.normal.freefull.google.cn.android.common",
            "com.bf.LaiZiMJ",
            "com.seleuco.sanguozhi",
            "gameengine.jvhe.unifyplatform.ndk.stg2tv",
            "com.popcap.pvz",
            "com.joybits.doodledevil_hd_pay",
            "air.com.tencent.qqfarm",
            "com.shuangkouHD",
            "com.ntreev.se",
            "com.jimu.emu.nes.contra.box",
            "com.putaolab.ptgame",
            "com.silvertree.cordy2",
            "com.XiaoMieXingXing.game.licsdsss",
            "com.walnut.finalfuryJoystick",
            "com.koogame.wartank",
            "com.gameloft.android.AMAZ.GloftDMAS",
            "com.zqgame.jietouzuqiu",
            "com.studioevil.syderarcadehd",
            "com.djinnworks.StickmanBasketball",
            "com.seriouscorp.clumsybird",
            "com.Coocaa.BjLbs.jhmsj",
            "laizi.tvddz",
            "com.feelingtouch.gnz",
            "com.zhangqu.game.tank3D",
            "com.rovio.angrybirdsstarwarsii.premium",
            "com.sega.sonic2",
            "com.hugenstar.tdzmclient.ow",
            "com.sega.sonic1",
            "com.lonedwarfgames.tanks.androidpaid",
            "com.jjanguplusg.taiwan",
            "thfd.d9.disneyhurdle",
            "com.xd.NinjaRunTV",
            "com.jlsoft.chickenzooma",
            "com.arbstudios.steampunkracer",
            "com.seleuco.tujiqibing2",
            "com.StudioOnMars.CSPortable",
            "com.g2us.armedwarriors",

        };
    }

    /**
     * Launches the system activity that handles APK files for the file at dirPath + path. The two
     * strings are joined by plain concatenation, so dirPath must end with a separator or path must
     * start with one. For example, "/sdcard/dl/" plus "a.apk" gives "/sdcard/dl/a.apk", while
     * "/sdcard/dl" plus "a.apk" gives "/sdcard/dla.apk". The method returns as soon as the intent
     * is dispatched and does not check that the file exists.
     */
    public static void install(Context context, String path, String dirPath) {
        // ACTION_VIEW combined with the package-archive MIME type set below is what routes this
        // intent to the package installer rather than to a generic viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called from a non-Activity
        // Context, such as an Application or a Service. Without it the call throws on those
        // contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判读版本是否在7.0以上
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".dbfileprovider", new File(dirPath + path));
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Data and type are set in one call because setData and setType each clear the other
            // field, so setting them separately would lose one of them.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(dirPath + path)),
                    "application/vnd.android.package-archive");
        }
        // If no installed app handles this intent, startActivity throws ActivityNotFoundException.
        // It is not caught here, so it reaches the caller.
        context.startActivity(intent);
    }

    /**
     * Returns true when the package manager knows packageName. Because of
     * GET_UNINSTALLED_PACKAGES, the lookup also matches packages that were uninstalled while their
     * data was kept. A true result therefore does not strictly mean the app is currently
     * installed.
     */
    public static boolean checkPackage(Context context, String packageName) {
        // Null and empty names both return false before any lookup, so getApplicationInfo never
        // receives them.
        if (packageName == null || "".equals(packageName))
            return false;
        // Only whether the lookup throws matters here. The ApplicationInfo it returns is
        // discarded.
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // Reaching this line means getApplicationInfo found the package without throwing.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is how the package manager reports that no such package
            // exists. Other runtime exceptions are not caught and propagate to the caller.
            return false;
        }
    }

    /**
     * 递归删除文件
     */
    public static void DeleteFiles(File file) {
        // A regular file is deleted and the method returns at once. The boolean returned by
        // delete() is not checked, so the caller gets no sign of whether the removal worked.
        if (file.isFile()) {
            file.delete();
            return;
        }
        // A path that is neither a file nor a directory, for example one that does not exist,
        // fails both checks and is left untouched without any error.
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read or an I/O error occurs, and
            // an empty array when the directory is empty. In both cases the method moves straight
            // to deleting the directory itself.
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            // Children must go first because File.delete removes a directory only when it is
            // empty. For example, given a/b/c.txt, the call on a recurses into b, which deletes
            // c.txt and then b; control returns to the call on a, which then deletes a.
            for (File childFile : childFiles) {
                DeleteFiles(childFile);
            }
            // If any child could not be removed, the directory is still non-empty and this delete
            // does nothing. The method has no return value to report that.
            file.delete();
        }
    }

}
