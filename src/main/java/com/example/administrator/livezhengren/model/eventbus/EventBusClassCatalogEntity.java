/*
 * Bundles a SectionItem from ClassDetailCatalogFragment with a list of multi-type list items, both
 * stored by reference exactly as given.
 */
package com.example.administrator.livezhengren.model.eventbus;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCatalogFragment;
import java.util.List;

/** EventBus event. */
public class EventBusClassCatalogEntity {

    /**
     * The constructor accepts null here and for datas without checking.
     */
    public ClassDetailCatalogFragment.SectionItem prePlaySection;
    public List<MultiItemEntity> datas;

    public EventBusClassCatalogEntity(ClassDetailCatalogFragment.SectionItem prePlaySection, List<MultiItemEntity> datas) {
        this.prePlaySection = prePlaySection;
        this.datas = datas;
    }
}
