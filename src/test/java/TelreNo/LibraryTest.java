package TelreNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LibraryTest {

	@Test
	void hashItemsHoldIndexedPrefixedAndWildcardNames() throws Exception {
		AttributeItem item = new AttributeItem("row", true);
		item.putAttribute("color", "red");
		item.putAttribute("Color", "blue");
		item.putAttribute("ns:size", "L");
		assertEquals("blue", item.getAttrValue("color#2", false));
		assertEquals("2", item.getAttrValue("color#", false));
		assertThrows(ItemException.class, () -> item.getAttrValue("color", false));
		assertEquals("L", item.getAttrValue("ns:size", false));
		assertEquals("1", item.getAttrValue("*", false));
		assertEquals("2", item.getAttrValue("*:*", false));
		assertEquals("1", item.getAttrValue("ns:*", false));

		AttributeItem child = new AttributeItem("child");
		child.putAttribute("depth", "1");
		item.addItem(child);
		assertEquals("1", item.getValue("depth"));
		assertNull(item.getAttrValue("depth", false));
	}

	@Test
	void copiesOwnTheirValuesAndShallowClonesShareThem() throws Exception {
		AttributeItem item = new AttributeItem("row");
		item.putAttribute("a", "1");
		AttributeItem copy = AttributeItem.copy(item, true);
		AttributeItem clone = AttributeItem.cloneShallow(item, true);
		copy.setAttribute("a", "2");
		clone.putAttribute("b", "3");
		assertEquals("1", item.getAttrValue("a", false));
		assertEquals("2", copy.getAttrValue("a", false));
		assertEquals("3", item.getAttrValue("b", false));
		copy.addValue("v");
		assertTrue(item.getValues().isEmpty());
		item.setVectorBased(false);
		assertEquals("1", item.getAttrValue("a", false));
		item.setVectorBased(true);
		assertFalse(item.isHashBased());
	}

	@Test
	void vectorItemsSelectAndFilterByAttributeName() throws Exception {
		AttributeItem item = new AttributeItem("row", new VectorItem(false));
		item.putAttribute("alpha", "1");
		item.putAttribute("beta", "2");
		item.putAttribute("alphabet", "3");
		assertEquals(1, item.getKeyIndex("beta"));
		AttributeItem selected = item.selectAttributes("alpha*", false);
		assertEquals("1", selected.getAttrValue("alpha", false));
		assertEquals("3", selected.getAttrValue("alphabet", false));
		assertNull(selected.getAttrValue("row", false));
		item.filterItems("beta");
		assertNull(item.getAttrValue("alpha", false));
		assertEquals("2", item.getAttrValue("beta", false));
	}

	private static XmlAggregateElement customerQuery() {
		XmlAggregateElement query = new XmlAggregateElement(null, "CustomerRet", "", 0, 0, 1);
		query.setBaseName("Customer");
		query.setAltName("CustomerQuery");
		query.setModName("CustomerRet");
		new XmlElementBase(query, "Name", "Name", 0, 0, 1).setXml("Bob & Co");
		query.filter = new FilterElement("FullName");
		query.sorting = new SortingElement("SortBy", 0);
		query.ordering = new SortingElement("OrderBy", 1);
		query.paging = new PagingElement("MaxReturned");
		return query;
	}

	@Test
	void aggregateWritesAddOrModTagsAndTheFilteredForm() {
		XmlAggregateElement query = customerQuery();
		assertEquals("<CustomerAdd><Name>Bob &amp; Co</Name></CustomerAdd>", query.toXml());
		query.setMode(1);
		query.children[0].setModified(true);
		assertEquals("<CustomerMod><Name>Bob &amp; Co</Name></CustomerMod>", query.toXml());
		query = customerQuery();
		query.setMode(1);
		query.filter.setValue("Bob");
		query.paging.setValue("10");
		query.ordering.setValue("Name");
		query.sorting.setValue("Name");
		assertEquals("<CustomerQueryMod><FullName>Bob</FullName><MaxReturned>10</MaxReturned><OrderBy>Name</OrderBy></CustomerQueryMod>", query.toXml());
	}

	@Test
	void setXmlLoadsChildrenAndRefusesBadXml() {
		XmlAggregateElement query = customerQuery();
		query.setXml("<CustomerRet><Name>Alice</Name><Other>x</Other></CustomerRet>");
		assertEquals("Alice", query.children[0].getValue());
		assertFalse(query.isChanged());
		ElementCodeException error = assertThrows(ElementCodeException.class, () -> query.setXml("<CustomerRet>"));
		assertEquals(901, error.getCode());
	}

	@Test
	void combinedDigestIsMd5ThenSha1AndInitializeStartsOver() throws Exception {
		byte[] data = "credit memo".getBytes(StandardCharsets.UTF_8);
		byte[] expected = new byte[36];
		System.arraycopy(MessageDigest.getInstance("MD5").digest(data), 0, expected, 0, 16);
		System.arraycopy(MessageDigest.getInstance("SHA-1").digest(data), 0, expected, 16, 20);
		CombinedSha1Digest digest = new CombinedSha1Digest();
		assertArrayEquals(expected, digest.computeHash(data));
		digest.transformBlock(new byte[] { 1, 2, 3 }, 0, 3, null, 0);
		digest.initialize();
		digest.transformFinalBlock(data, 0, data.length);
		assertArrayEquals(expected, HashHelper.getHash(digest));
	}

	@Test
	void rc4RoundTrips() throws Exception {
		byte[] key = "secret".getBytes(StandardCharsets.UTF_8);
		byte[] plain = "QuickBooks".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = Rc4Cipher.encrypt(plain, key);
		assertFalse(Arrays.equals(plain, sealed));
		assertArrayEquals(plain, Rc4Cipher.decrypt(sealed, key));
	}

	@Test
	void chainedFilterEncodesASequenceAndDecodesItStageByStage() throws Exception {
		ChainedFilter filter = new ChainedFilter();
		filter.firstStage.value = new byte[] { 1, 2 };
		filter.secondStage.value = "abc".getBytes(StandardCharsets.US_ASCII);
		EncodeBuffer out = new EncodeBuffer();
		filter.encode(out);
		byte[] encoded = out.getBytes();
		assertArrayEquals(new byte[] { 48, 9, 2, 2, 1, 2, 4, 3, 'a', 'b', 'c' }, encoded);

		ChainedFilter decoded = new ChainedFilter();
		assertEquals(encoded.length, decoded.parse(encoded, 0));
		assertTrue(decoded.complete);
		assertArrayEquals(new byte[] { 1, 2 }, decoded.firstStage.value);
		assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), decoded.secondStage.value);

		ChainedFilter broken = new ChainedFilter();
		assertEquals(5, broken.parse(new byte[] { 48, 5, 2, 1, 7, 5, 0 }, 0));
		assertTrue(broken.firstStage.complete);
		assertFalse(broken.secondStage.complete);
		assertFalse(broken.complete);
	}

	@Test
	void returnColumnsRowsTypeParsesAnyCaseAndRefusesTheRest() throws Exception {
		assertSame(ReturnColumnsRowsType.NonZero, ReturnColumnsRowsType.parse("nonzero"));
		assertEquals("500", assertThrows(RequestException.class, () -> ReturnColumnsRowsType.parse(null)).getCode());
		RequestException unknown = assertThrows(RequestException.class, () -> ReturnColumnsRowsType.parse("Some"));
		assertEquals("500", unknown.getCode());
		assertTrue(unknown.getMessage().contains("[Some]"));
	}

	@Test
	void itemListsGiveTheirItemsAndRefuseIndexesOutOfRange() throws Exception {
		ItemList list = new ItemList(null, "list", "items", "/", "", 0, 0, 0);
		assertNull(list.getItem(0));
		list.addItem("first");
		assertEquals("first", list.getItem(0).getValue());
		assertNull(list.getItem(1));

		ItemList2 entries = new ItemList2(new ListEntry[] { new ListEntry("a") });
		assertEquals("a", entries.getItem(0).getValue());
		ListException error = assertThrows(ListException.class, () -> entries.getItem(1));
		assertEquals(3, error.getCode());
		assertEquals("The index '1' is out of range.", error.getMessage());
	}

	@Test
	void trimAndJsonCountCheckTheirArguments() throws Exception {
		assertEquals("a b", new TrimFunction().evaluate(new Object[] { "  a b " }));
		assertThrows(ysd.class, () -> new TrimFunction().evaluate(new Object[] { null }));
		assertThrows(ysd.class, () -> new TrimFunction().evaluate(new Object[] { "a", "b" }));
		assertEquals(3, new JsonCountFunction().evaluate(new Object[] { "[1, 2, 3]", "$[*]" }));
		assertEquals(0, new JsonCountFunction().evaluate(new Object[] { null, "$[*]" }));
		assertNull(new JsonCountFunction().evaluate(new Object[] { "[1]" }));
		assertThrows(ysd.class, () -> new JsonCountFunction().evaluate(new Object[] { "[1]", "$", "x" }));
	}
}
