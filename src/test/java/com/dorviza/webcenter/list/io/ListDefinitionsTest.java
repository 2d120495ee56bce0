/*
 * Builds a list definition with two columns and a scripted query, stores it on a WcList as column
 * info XML with validation, then parses that XML on a second WcList and compares columns, unique
 * IDs and the query parts. A second test feeds XML for a definition with no columns and expects it
 * to be refused.
 */
package com.dorviza.webcenter.list.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.src.root.WcList;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListDefinitionsTest {

    @Test
    void definitionRoundTripsThroughColumnInfoXml() {
        ListDefinition definition = new ListDefinition();
        // The true flag on CODE is what the unique ID check below expects to find; DESCR, flagged
        // false, must not appear there.
        definition.addColumn(new ColumnDefinition("Product code", "CODE", true));
        definition.addColumn(new ColumnDefinition("Description", "DESCR", false));
        QueryDefinition query = new QueryDefinition();
        query.setScript("select * from ${List:Products} where a < 3");
        query.setQuery("WITH Q_00001_0000000007 as (select * from wc_list0000000005 where a < 3)");
        query.addReference(new EntityReference("Products", EntityType.LIST, "00001_0000000005"));
        definition.setQueryDefinition(query);

        WcList list = new WcList();
        list.setAndValidateColumnInfoXML(ListDefinitions.toXML(definition));
        WcList loaded = new WcList();
        // The plain setter on a fresh WcList means the definition read below comes only from the
        // stored XML.
        loaded.setColumnInfoXML(list.getColumnInfoXML());
        ListDefinition read = loaded.getDefinition();

        assertEquals(definition.getColumns(), read.getColumns());
        assertEquals(List.of("CODE"), loaded.getUniqueIDColumns());
        QueryDefinition readQuery = read.getQueryDefinition().orElseThrow();
        assertEquals(query.getScript(), readQuery.getScript());
        assertEquals(query.getQuery(), readQuery.getQuery());
        assertEquals(query.getReferences(), readQuery.getReferences());

        // an exported scriptable view keeps its script but drops the generated query
        readQuery.setQuery(null);
        // With the query cleared, the round trip still yields a query definition (orElseThrow
        // passes), but its query is an empty Optional while the script remains.
        assertEquals(java.util.Optional.empty(), ListDefinitions.fromXML(ListDefinitions.toXML(read)).getQueryDefinition().orElseThrow().getQuery());
    }

    @Test
    void definitionWithoutColumnsIsRefused() {
        WcList list = new WcList();
        String xml = ListDefinitions.toXML(new ListDefinition());

        assertThrows(WebCenterRemoteException.class, () -> list.setAndValidateColumnInfoXML(xml));
        // After the refused XML, the list holds no definition at all.
        assertTrue(list.definition().isEmpty());
    }
}
