package best.hh.musicplayerapp.extensions

import androidx.lifecycle.ViewModel

import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.data.MetaInfo
import best.hh.musicplayerapp.util.JsonUtil

import java.util.Random

/**
 *  String형태의 Json 데이터를 List 형태로 파싱해줌
 */
fun ViewModel.parseSongList(json: String): MutableList<ContentData.Item> {
    val dto = JsonUtil.getDtoFromJson(json, ContentData::class.java)
    val items = dto.contentList.filter { it.videoId.isNotEmpty() }
    return items.toMutableList()
}

/**
 *  String형태의 MetaInfo Json 데이터를 List[Meta] 형태로 파싱해줌
 */
fun ViewModel.parseMetaInfo(metaJson: String): MutableList<MetaInfo.Meta> {
    val metaDto = JsonUtil.getDtoFromJson(metaJson, MetaInfo::class.java)
    return metaDto.metaList.toMutableList()
}

/**
 *  각 item의 view를 랜덤 값으로 설정한 뒤 같은 List를 반환
 */
fun ViewModel.setRandomViews(songList: MutableList<ContentData.Item>): MutableList<ContentData.Item> {
    songList.forEach {
        it.view = "${9432 + Random().nextInt(40725 - 9432)}"
    }
    return songList
}
