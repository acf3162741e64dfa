package cn.com.talletia.ztesearch

import cn.com.talletia.router.election.ElectionInterface
import com.alibaba.android.arouter.launcher.ARouter

/** The picker as its callers get it: by its route. */
fun electionService() = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation() as ElectionInterface
