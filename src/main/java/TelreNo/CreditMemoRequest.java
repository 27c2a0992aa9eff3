package TelreNo;

import java.util.Vector;

/**
 *  This class handles QuickBooks credit memo transactions.
 */
public class CreditMemoRequest extends QbRequestBase
{
	/**
	 * Output fields shared by every response shape. Names ending in # are per-line columns that
	 * are set once per line item row.
	 */
	static public String baseOutputSpec = 

	  // reference number
	  "<output name=referencenumber            desc='Transaction reference number.'/>" +

	  // transaction id
	  "<output name=id                       desc='The transaction ID.'/>" +

	  // customer name
	  "<output name=customername             desc='Customer name this transaction is recorded under.'/>" +

      // transaction date
	  "<output name=date                     desc='The transaction date.'/>" +

	  // shipping method
	  "<output name=shipmethod               desc='The shipping method.'/>" +

	  // shipping date
	  "<output name=shipdate                 desc='The shipping date.'/>" +

	  // memo
	  "<output name=memo                     desc='A memo regarding this transaction.'/>" +

	  // total amount
	  "<output name=amount                   desc='Total amount for this transaction.'/>" +

      // FOB (free-on-board)
	  "<output name=fob                      desc='Freight on board.'/>" +

      // name of the template to be applied to this transaction
	  "<output name=template                 desc='The name of an existing template to apply to the transaction.'/>" +

      // string ID of the template to be applied to this transaction
	  "<output name=templateid               desc='The ID of an existing template to apply to the transaction.'/>" +

      // reference to a tax agancy/group
	  "<output name=customersalestax         desc='Reference to sales tax information for the customer.'/>" +

      // string ID of the reference to a tax agancy/group
	  "<output name=customersalestaxid       desc='Reference to sales tax information for the customer.'/>" +

      // class the transaction is classified under
	  "<output name=class                    desc='A reference to the class of transaction.'/>" +

      // string ID of the class the transaction is classified under
	  "<output name=classid                  desc='A reference to the class of transaction.'/>" +

      // exchange rate - between currency in the transaction and functional currency
	  "<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>" +

      // message to vendor/customer appearing in the invoice/salesreceipt/creditmemo
	  "<output name=message                  desc='A message to the customer.'/>" +

      // sales rep. for this transaction
	  "<output name=salesrep                 desc='Reference to (initials of) sales rep.'/>" +

      // customer's billing state
      buildAddressOutputSpec("billing", "CreditMemo", "billing ") +

      // customer's shipping state
      buildAddressOutputSpec("shipping", "CreditMemo", "shipping ") +

      // gross subtotal (subtotal of a transaction before tax/amount already paid is added)
	  "<output name=subtotal                 desc='The gross subtotal. This does not include tax/amount already paid.'/>" +

      // sales tax for this transaction
	  "<output name=tax                      desc='Total sales tax applied to this transaction.'/>" +

      // reference to a tax agency/group
	  "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" +

      // string ID of the reference to a tax agency/group
	  "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" +

      // percentage for sales tax the customer must pay
	  "<output name=taxpercent               desc='Percentage charged for sales tax.'/>" +

      // line item count
	  "<output name=itemcount                desc='The count of line items.'/>" +

      // item ID
	  "<output name=itemid#                  desc='The item ID.'/>" +

      // item line id.
	  "<output name=itemlineid#              desc='Identification number of the transaction line, used for Updates.'/>" +

      // name of the item
	  "<output name=itemname#                desc='The name of the item.'/>" +

      // name of the Item/ItemGroup
	  "<output name=itemgroup#               desc='The item group name. Reference to a group of line items this item is a part of.'/>" +

      // description for the item
	  "<output name=itemdescription#         desc='A description of the item.'/>" +

      // unit of measure describing the Quantity
	  "<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>" +

      // markup or discount percentage based on the item rate
	  "<output name=itemratepercent#         desc='A markup or discount percentage.'/>" +

      // class name
	  "<output name=itemclass#               desc='Reference to the class of the item.'/>" +

      // for Items that represent a service, ServiceDate refers to the date of service
	  "<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" +

      // overridden item account
	  "<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>" +

      // quantity
	  "<output name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>" +

      // item rate
	  "<output name=itemrate#                desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" +

      // tax code
	  "<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>" +

      // sales price level name 
	  "<output name=itempricelevel#          desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +

      // a user-defined field for this transaction line item
	  "<output name=itemother1#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +

      // a user-defined field for this transaction line item
	  "<output name=itemother2#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +

      // total amount of the item line (if the item is an item group, this amount represents the total amount of the group)
	  "<output name=itemamount#              desc='Total amount for this item.'/>" +

      // inventory site id
	  "<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +

      // inventory site name
	  "<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +

      // item serial number
	  "<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +

      // item lot number
	  "<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +

	  outputSpecTail;

	/**
	 * Extends the base spec with the fields emitted only in full detail, placed between
	 * fullOutputSpecHead and fullOutputSpecTail.
	 */
	static public String fullOutputSpec = baseOutputSpec 
	 
	  + fullOutputSpecHead

      // transaction status
      + "<output name=ispending                desc='Transaction status (whether this transaction has been completed or it is still pending).'/>" 

      // ponumber
	  + "<output name=ponumber                 desc='The purchase order number.'/>" 

      // term name from QuickBooks (in Terms list)
	  + "<output name=terms                    desc='The payment terms.'/>" +

      // term id from QuickBooks (in Terms list)
	  "<output name=termsid                  desc='The payment terms.'/>" +

      // accounts receivable 
	  "<output name=accountsreceivable       desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +

      //accounts receivable - id
	  "<output name=accountsreceivableid     desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +

      // (check="1") for including linked transactions in the response
	  "<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.'/>" +

      // print status (check="1") for printing
	  "<output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed.'/>" +

      // email status (check="1") for emailing
	  "<output name=istobeemailed            desc='Indicates whether or not the transaction is to be emailed.'/>" +

      // tax-inclusive (check="1") - available only in international editions of QuickBooks
	  "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +

      // credit remaining indicates the remaining credit for this transaction
	  "<output name=creditremaining          desc='Remaining credit.'/>" +

      // date when this transaction is due
	  "<output name=duedate                  desc='Date when credit is due.'/>" +

      // the transaction number
	  "<output name='txnnumber'              desc='The transaction number.' />" +

      // date/time when this transaction was created
      "<output name=timecreated              desc='The time the creditmemo was created.'/>" +

      // date/time of last transaction modification date
      "<output name=timemodified             desc='The time the creditmemo was modified.'/>" +

      // an identifier for transaction, used for versioning
	  "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>"

	  + fullOutputSpecTail;

	/**
	 * Inputs for adding a credit memo, also reused by buildModifyInputSpec. itemlineid# and
	 * item_behavior# appear only when getOperation() is 1, because only updates match lines by id
	 * and require a behavior per line.
	 */
	protected String buildAddInputSpec() {
	  return  

	  // transaction date
	  "<input name=date                 desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format). Required when adding a transaction (Credit Memo, Invoice, etc.) using QuickBooks Online.'/>" +

      // shipping method
	  "<input name=shipmethod                   desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>" +

      // shipping date
	  "<input name=shipdate                  desc='Shipping date (in in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +

      // customer's billing state
      buildAddressInputSpec("billing", "CreditMemo", "billing ") +

      // customer's shipping state
      buildAddressInputSpec("shipping", "CreditMemo", "shipping ") +

      // memo
	  "<input name=memo                      desc='Memo regarding this transaction.'/>" +

      // FOB (free-on-board)
	  "<input name=fob                       desc='Freight on board.'/>" +

      // name of the template to be applied to this transaction
	  "<input name=template                  desc='The name of an existing template to apply to the transaction.'/>" +

      // string ID of the template to be applied to this transaction
	  "<input name=templateid                desc='The ID of an existing template to apply to the transaction.'/>" +

      // reference to a tax agancy/group
	  "<input name=customersalestax          desc='Reference to sales tax information for the customer.'/>" +

      // string ID of the reference to a tax agancy/group
	  "<input name=customersalestaxid        desc='Reference to sales tax information for the customer.'/>" +

      // class the transaction is classified under
	  "<input name=class                     desc='A reference to the class of transaction.'/>" +

      // string ID of the class the transaction is classified under
	  "<input name=classid                   desc='A reference to the class of transaction.'/>" +

      // exchange rate - between currency in the transaction and functional currency
	  "<input name=exchangerate              desc='Indicates the exchange rate for the transaction.'/>" +

      // reference to a tax agency/group
	  "<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>" +

      // string ID of the reference to a tax agency/group
	  "<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>" +

      // message to vendor/customer appearing in the invoice/salesreceipt/creditmemo
	  "<input name=message                   desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>" +

      // string ID of message to vendor/customer appearing in the invoice/salesreceipt/creditmemo
	  "<input name=messageid                 desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>" +

      // sales rep. for this transaction
	  "<input name=salesrep                  desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +

      // string ID of sales rep. for this transaction
	  "<input name=salesrepid                desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +

      // item name. This must exist in QuickBooks. For item group, leave empty
	  "<input name=itemname#                 desc='Item name. Item must exist in QuickBooks (in Item list). For item group, leave empty.'/>" +

      // item id
	  "<input name=itemid#                   desc='Item id. Item must exist in QuickBooks (in Item list). For item group, leave empty.'/>" +

      // the item group name
      "<input name=itemgroup#                desc='Item group name. Reference to a group of line items.'/>" + 

      // the item group name id
      "<input name=itemgroupid#              desc='Item group id. Reference to a group of line items.'/>" + 

      // description for the item
	  "<input name=itemdescription#          desc='A description of the item.'/>" +

      // unit of measure describing the Quantity
	  "<input name=itemunitofmeasure#        desc='Unit of measure describing the Quantity.'/>" +

      // markup or discount percentage based on the item rate
	  "<input name=itemratepercent#          desc='A markup or discount percentage.'/>" +

      // reference to the item's class. The parameter value is the full name of the class
	  "<input name=itemclass#                desc='Reference to the class of the item.'/>" +

      // reference to the item's class id. The parameter value is the ListID of the class
	  "<input name=itemclassid#              desc='Reference to the class of the item.'/>" +

      // service date for Items that represent a service
	  "<input name=itemservicedate#          desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" +

      // overridden item account
	  "<input name=itemoverrideaccount#      desc='An account which will override the default account for the line item.'/>" +

      // item rate
	  "<input name=itemrate#                 desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" +

      // total amount of the item line (if the item is an item group, this amount represents the total amount of the group)
	  "<input name=itemamount#               desc='This property represents the total amount of a transaction line. Enter in the form of dollars and cents (i.e. 1.00).'/>" +

      // inventory site id
	  "<input name=iteminventorysiteid#      desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +

      // inventory site name
	  "<input name=iteminventorysitename#    desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +

      // item serial number
	  "<input name=itemserialnumber#         desc='The serial number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +

      // item lot number
	  "<input name=itemlotnumber#            desc='The lot number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +

      // item tax code
	  "<input name=itemtaxcode#              desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>" +

      // item tax code id
	  "<input name=itemtaxcodeid#            desc='Item tax code id.'/>" +

      // item price level name 
	  "<input name=itempricelevel#           desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +

      // item price level id 
	  "<input name=itempricelevelid#         desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +

      // user-defined fields 
	  "<input name=itemother1#               desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
	  "<input name=itemother2#               desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +

      // item line id
	  (getOperation() == 1 ? "<input name=itemlineid#      desc='Identification number of the transaction line, used for Updates.' />" : "") +

      // line item behavior (add, update, or delete)
	  (getOperation() == 1 ? "<input name=item_behavior#    desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +

      // item quantity
	  "<input name=itemquantity#             desc='The quantity of the Item or ItemGroup specified in this line.'/>";
	}

	/**
	 * Fields accepted only on modify, followed by the full add spec. An update therefore accepts
	 * every add field, plus itemlineid# and item_behavior#, which the add spec declares only when
	 * the operation is 1.
	 */
	protected String buildModifyInputSpec() {
	  return

	  // the purchase order number
	  "<input name=ponumber             desc='The purchase order number.'/>" +

      // term name from QuickBooks (in Terms list)
	  "<input name=terms                     desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>" +

      // term id from QuickBooks (in Terms list)
	  "<input name=termsid                   desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>" +

      // accounts receivable 
	  "<input name=accountsreceivable        desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +

      //accounts receivable id
	  "<input name=accountsreceivableid      desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +

      // (check="1") for including linked transactions in the response
	  "<input name=includelinkedtxns         desc='Indicates whether to include linked transactions in the response.'/>" +

      // print status (check="1") for printing
	  "<input name=istobeprinted             desc='Indicates whether or not the transaction is to be printed.'/>" +

      // email status (check="1") for emailing
	  "<input name=istobeemailed             desc='Indicates whether or not the transaction is to be emailed.'/>" +

      // tax-inclusive (check="1") - available only in international editions of QuickBooks
	  "<input name=istaxincluded             desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +

      // date when this transaction is due
	  "<input name=duedate                   desc='Date when credit is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +

      // indicates whether this transaction's status is pending or completed
	  "<input name=ispending                 desc='Boolean indicating the transaction status (whether this transaction has been completed or it is still pending).'/>" +

      // the format of custom fields (XML or JSON)
	  "<input name=customFieldMode           desc='What format custom fields should be in. Specify either XML or JSON.' default='XML'/>" +

      // input spec shared with the add request
	  buildAddInputSpec(); 
	}

	/**
	 * Copies the header-level arguments onto the memo. Most fields are tested with != null, so an
	 * argument that is present but empty is still passed on. The boolean flags istobeprinted,
	 * istobeemailed, includelinkedtxns and ispending use isEmpty, so an empty value leaves them
	 * untouched.
	 */
	protected void fillRequest(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException
	{
	  // check if a customer name is given
      String customerName = "";
      // Both start empty so the combined check below treats an absent name and an absent id the
      // same way.
      String customerId = "";
	  if (!StringUtil.isEmpty(inputArgs.getValue("customername")))
      {
        customerName = inputArgs.getValue("customername");
        creditMemo.setCustomerName(customerName);
      }
      
      // check if an id is given
      if (!StringUtil.isEmpty(inputArgs.getValue("customerid")))
      {
        customerId = inputArgs.getValue("customerid");
        creditMemo.setCustomerId(customerId);
      }

      // check if a customer name or id are given
      if (!StringUtil.isEmpty(customerName) || !StringUtil.isEmpty(customerId))
      {
        // initialize the customer object
        QbCustomer customer = new QbCustomer();

        // set version in the object
        customer.setQbxmlVersion(inputArgs.getValue("qbxmlversion"));

        // set the IgnoreQBOEWarnings
        customer.config("IgnoreQBOEWarnings=True");

        // set the EnforceMaxLength tag to false
        customer.config("EnforceMaxLength=False");

        // set connection in the object
        String conn = inputArgs.getValue("conn");
        // The customer lookup uses the connection only when one is given.
        if (!StringUtil.isEmpty(conn))
          customer.setConnection(conn);

        // Called before the lookup, so whatever it configures is in effect for getByName and
        // getById.
        prepareCustomer(inputArgs, customer);

        // look up the customer by name or by id
        if (!StringUtil.isEmpty(customerName))
        {
          // A name takes precedence over an id for the lookup, although both were already set on
          // the memo above.
          customer.getByName(customerName);
        }
        else
        {
          customer.getById(customerId);
        }
        // The customer's stored addresses become the memo's starting addresses. buildAddress below
        // receives the address already on the memo, so it has to run after this lookup to build on
        // the customer's address instead of being overwritten by it.
        creditMemo.setBillingAddress(customer.getBillingAddress());
        creditMemo.setShippingAddress(customer.getShippingAddress());
      }

      // build QuickBooks request - billing & shipping addresses
      creditMemo.setBillingAddress(buildAddress(inputArgs, "billing", creditMemo.getBillingAddress()));
      creditMemo.setShippingAddress(buildAddress(inputArgs, "shipping", creditMemo.getShippingAddress()));

      // accounts receivable name
      if (inputArgs.getValue("accountsreceivable") != null)
        creditMemo.setArAccountName(inputArgs.getValue("accountsreceivable"));

      // accounts receivable id
      if (inputArgs.getValue("accountsreceivableid") != null)
        creditMemo.setArAccountId(inputArgs.getValue("accountsreceivableid"));

      // check if this transaction is to be printed later
      if (!StringUtil.isEmpty(inputArgs.getValue("istobeprinted")))
        creditMemo.setToBePrinted(BooleanUtil.parseBoolean(inputArgs.getValue("istobeprinted")));

      // check if this transaction is to be emailed later
      if (!StringUtil.isEmpty(inputArgs.getValue("istobeemailed")))
        creditMemo.config("IsToBeEmailed" + "=" + StringUtil.toBoolean(inputArgs.getValue("istobeemailed"), false));

      // check if linked transactions related to this transaction should be included in the response
      if (!StringUtil.isEmpty(inputArgs.getValue("includelinkedtxns")))
        creditMemo.setIncludeLinkedTxns(BooleanUtil.parseBoolean(inputArgs.getValue("includelinkedtxns")));

      // check if tax is to be included in this transaction's amount
      if (inputArgs.getValue("istaxincluded") != null)
        creditMemo.config("IsTaxIncluded" + "=" + StringUtil.toBoolean(inputArgs.getValue("istaxincluded"), false));

      // tax item
      if (inputArgs.getValue("taxitem") != null)
        creditMemo.setTaxItemName(inputArgs.getValue("taxitem"));

      // tax item id
      if (inputArgs.getValue("taxitemid") != null)
        creditMemo.setTaxItemId(inputArgs.getValue("taxitemid"));

      // reference number
      if (inputArgs.getValue("referencenumber") != null)
        creditMemo.setRefNumber(inputArgs.getValue("referencenumber"));

      // check if this transaction is pending or completed
      if (!StringUtil.isEmpty(inputArgs.getValue("ispending")))
        creditMemo.setPending(BooleanUtil.parseBoolean(inputArgs.getValue("ispending")));

      // transaction date
      if (inputArgs.getValue("date") != null)
        creditMemo.setTxnDate(formatDate(inputArgs.getValue("date")));

      // shipping date
      if (inputArgs.getValue("shipdate") != null)
        creditMemo.setShipDate(formatDate(inputArgs.getValue("shipdate")));

      // due date
      if (inputArgs.getValue("duedate") != null)
        creditMemo.setDueDate(formatDate(inputArgs.getValue("duedate")));

      // shipping method name
      if (inputArgs.getValue("shipmethod") != null)
        creditMemo.setShipMethodName(inputArgs.getValue("shipmethod"));

      // shipping method id
      if (inputArgs.getValue("shipmethodid") != null)
        creditMemo.setShipMethodId(inputArgs.getValue("shipmethodid"));

      // term name
      if (inputArgs.getValue("terms") != null)
        creditMemo.setTermsName(inputArgs.getValue("terms"));

      // term id
      if (inputArgs.getValue("termsid") != null)
        creditMemo.setTermsId(inputArgs.getValue("termsid"));

      // memo
      if (inputArgs.getValue("memo") != null)
        creditMemo.setMemo(inputArgs.getValue("memo"));

      // template name
      if (inputArgs.getValue("template") != null)
        creditMemo.config("TemplateName=" + inputArgs.getValue("template"));

      // template id
      if (inputArgs.getValue("templateid") != null)
        creditMemo.config("TemplateId=" + inputArgs.getValue("templateid"));

      // customer sales tax code name
      if (inputArgs.getValue("customersalestax") != null)
        creditMemo.config("CustomerSalesTaxName=" + inputArgs.getValue("customersalestax"));

      // customer sales tax code id
      if (inputArgs.getValue("customersalestaxid") != null)
        creditMemo.config("CustomerSalesTaxId=" + inputArgs.getValue("customersalestaxid"));

      // class name
      if (inputArgs.getValue("class") != null)
        creditMemo.config("ClassName=" + inputArgs.getValue("class"));

      // class id
      if (inputArgs.getValue("classid") != null)
        creditMemo.config("ClassId=" + inputArgs.getValue("classid"));

      // exchange rate
      if (inputArgs.getValue("exchangerate") != null)
        creditMemo.config("ExchangeRate=" + inputArgs.getValue("exchangerate"));

      // FOB
      if (inputArgs.getValue("fob") != null)
        creditMemo.config("FOB=" + inputArgs.getValue("fob"));

      // PO number
      if (inputArgs.getValue("ponumber") != null)
        creditMemo.setPoNumber(inputArgs.getValue("ponumber"));

      // message name
      if (inputArgs.getValue("message") != null)
        creditMemo.setCustomerMessageName(inputArgs.getValue("message"));

      // message id
      if (inputArgs.getValue("messageid") != null)
        creditMemo.setCustomerMessageId(inputArgs.getValue("messageid"));

      // sales rep. name
      if (inputArgs.getValue("salesrep") != null)
        creditMemo.setSalesRepName(inputArgs.getValue("salesrep"));

      // sales rep. id
      if (inputArgs.getValue("salesrepid") != null)
        creditMemo.setSalesRepId(inputArgs.getValue("salesrepid"));
	}

	/**
	 * Builds the line items from indexed inputs. For an update (operation 1), the existing line
	 * ids and group lines are snapshotted first, and exactly as many input lines are processed as
	 * there are item_behavior entries. For an add (operation 0), the number of lines is the
	 * largest entry count among all item-prefixed arguments, and the memo's existing lines are
	 * cleared first. For example, three itemname entries and two itemquantity entries give three
	 * lines.
	 */
	protected void fillLineItems(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException
	{
      // for an update request, remember the existing line ids and item group lines;
      // for an add request, remove the existing line items
      String[] lineIds = null;
      // Existing group lines are held here by their line XML so they can be written back into the
      // memo after the per-line loop has run.
      Vector lineItemGroups = new Vector();
      int arrayIndex = 0;

      if (getOperation() == 1)
      {
        // Snapshot of the line ids as they were before this request. It is read when deciding
        // which untouched lines to drop under deleteabsentlines.
        lineIds = new String[creditMemo.getLineItemCount()];
        
        // copy all line ids
        for (int count = 0; count < creditMemo.getLineItemCount(); count++)
        {
          lineIds[count] = creditMemo.getItemLineId(count);

          // check if it is obatined from item group, store group info
          if (!StringUtil.isEmpty(creditMemo.getItemGroupId(count)))
          {
            LineItemGroup newlineItemGroup = new LineItemGroup();
            newlineItemGroup.setMode(1);
            newlineItemGroup.setTxnInfo(creditMemo.getTxnInfo());
            
            // clone qbxmlOperation info
            newlineItemGroup.setLineXml(creditMemo.getLineItemXml(count));

            // add into vector
            lineItemGroups.add(newlineItemGroup);
          }
        }
        
        // number of line items given with a behavior
        arrayIndex = inputArgs.getIndexCount("item_behavior");
      }
      else if (getOperation() == 0)
      {
        // determine maximum last line item index
        ArgumentTable inputItems = inputArgs.getTable();
        // The pattern matches every key starting with "item", including itemlineid and
        // item_behavior, so any of them can set the line count.
        String[] lineItems = inputItems.findKeys("item*");
        arrayIndex = 0;
        for (int count = 0; count < lineItems.length; count++)
          if (inputItems.getCount(lineItems[count]) > arrayIndex)
            arrayIndex = inputItems.getCount(lineItems[count]);
        
        // remove all existing line items
        creditMemo.clearLineItems();
      }
      
      // store history line item
      // QuickBooks line item id may not persistent, store for optional deletion
      // (delete all except what we have request for update)
      Vector currentLineIds = new Vector();
      // Comma-terminated list of every original line id this request touched, such as "a,b,".
      // Under deleteabsentlines, original lines are kept only if their id is one of its entries.
      String deleteItemIds = "";

      for (int itemNum = 0; itemNum < arrayIndex; itemNum++)
      {
        // get parameters
        String itemLineId = inputArgs.getIndexedValue("itemlineid", itemNum);

        // item name
        String itemName = inputArgs.getIndexedValue("itemname", itemNum);
        
        // item id
        String itemId = inputArgs.getIndexedValue("itemid", itemNum);

        // item group name or id
        String itemGroupName = inputArgs.getIndexedValue("itemgroup", itemNum);
        String itemGroupId = inputArgs.getIndexedValue("itemgroupid", itemNum);

        // description
        String description = inputArgs.getIndexedValue("itemdescription", itemNum);

        // unit of measure
        String unitOfMeasure = inputArgs.getIndexedValue("itemunitofmeasure", itemNum);

        // markup or discount percent based on the rate
        String ratePercent = inputArgs.getIndexedValue("itemratepercent", itemNum);

        // class name
        String classRef = inputArgs.getIndexedValue("itemclass", itemNum);

        // class id
        String classRefId = inputArgs.getIndexedValue("itemclassid", itemNum);

        // service date
        String serviceDate = inputArgs.getIndexedValue("itemservicedate", itemNum);

        // item account over-ride (account to be applied)
        String overrideAcctRef = inputArgs.getIndexedValue("itemoverrideaccount", itemNum);

        // item account over-ride (account to be applied) id
        String overrideAcctRefId = inputArgs.getIndexedValue("itemoverrideaccountid", itemNum);

        // rate
        String rate = inputArgs.getIndexedValue("itemrate", itemNum);
        // A trailing percent sign is dropped, so "12.5%" is stored as the rate 12.5.
        if (!StringUtil.isEmpty(rate) && rate.endsWith("%"))
          rate = rate.substring(0, rate.length()-1);

        // amount
        String amount = inputArgs.getIndexedValue("itemamount", itemNum);

        // tax information
        String taxInfoRef = inputArgs.getIndexedValue("itemtaxcode", itemNum);

        // tax information id
        String taxInfoRefId = inputArgs.getIndexedValue("itemtaxcodeid", itemNum);

        // item price level
        String priceLevelRef = inputArgs.getIndexedValue("itempricelevel", itemNum);
        
        // item price level id
        String priceLevelRefId = inputArgs.getIndexedValue("itempricelevelid", itemNum);

        // standard QuickBooks Custom Field available for transaction line items
        String customField1 = inputArgs.getIndexedValue("itemother1", itemNum);
        String customField2 = inputArgs.getIndexedValue("itemother2", itemNum);

        // quantity
        String quantity = inputArgs.getIndexedValue("itemquantity", itemNum);

        // inventory site info
        String inventorySiteId = inputArgs.getIndexedValue("iteminventorysiteid", itemNum);
        String inventorySiteName = inputArgs.getIndexedValue("iteminventorysitename", itemNum);
        String serialNumber = inputArgs.getIndexedValue("itemserialnumber", itemNum);
        String lotNumber = inputArgs.getIndexedValue("itemlotnumber", itemNum);

        // get behavior for this transaction
        String behavior = inputArgs.getIndexedValue("item_behavior", itemNum);
        
        if (!currentLineIds.contains(itemLineId))
          currentLineIds.add(itemLineId);

        // Defaults to the input position. For an add this equals the index of the line appended
        // below only because clearLineItems emptied the memo first, so the Nth input always fills
        // the Nth new line.
        int lineIndex = itemNum;

        if (getOperation() == 1)
        {
          // Every update line needs a behavior, and the number of behaviors is what set how many
          // lines are read.
          if (StringUtil.isEmpty(behavior))
            throw ErrorFactory.create("500", "The {0} must be specified for Update items.", 
                           new Object[] {"item_behavior"});
          
          // check if the item is coming from item group
          // not allowed to modify item in item group directly
          // if it is, it is handled with the stored item group info
          if ((!StringUtil.isEmpty(itemGroupName) || !StringUtil.isEmpty(itemGroupId) || !StringUtil.isEmpty(itemLineId))
            && handleGroupLine(lineItemGroups, 1, inputArgs, itemNum))
            continue;

          // Behavior is compared case-insensitively. Any value other than ADD, including UPDATE,
          // DELETE or an unrecognised word, must name an existing line through itemlineid.
          if (!behavior.toUpperCase().equals("ADD"))
          {
            if (StringUtil.isEmpty(itemLineId))
              throw ErrorFactory.create("500", "The {0} must be specified for update or delete line items.", 
                             new Object[] {"itemlineid"});

            // The id is recorded before the lookup, so a line targeted by UPDATE or DELETE is
            // never treated as absent by the deleteabsentlines pass.
            deleteItemIds += itemLineId + ",";

            // find the line by line id among the memo's current lines, as earlier deletes in this
            // request shift the lines after them
            int ii = 0;
            for (ii = 0; ii < creditMemo.getLineItemCount(); ii++)
            {
              if (itemLineId.equals(creditMemo.getItemLineId(ii)))
              {
                lineIndex = ii;
                break;
              }
            }
            // The loop runs to the end only when no current line has this id. An unknown id is
            // rejected instead of editing the line at the input's position.
            if (ii == creditMemo.getLineItemCount())
              throw ErrorFactory.create("500", "The line item of lineid {0} can not be found.", 
                             new Object[] {itemLineId});
          } 
          else
          {
            // add a new one
            itemLineId = "-1";
            // The new line's index is the count before appending; with 4 existing lines it lands
            // at index 4. Its line id is set to "-1" further down, which marks it as new.
            lineIndex = creditMemo.getLineItemCount();
            creditMemo.addLineItem();
          }

          if (behavior.toUpperCase().equals("DELETE"))
          {
            // A deleted line gets no other fields and is not recomputed. The loop moves straight
            // on to the next input.
            creditMemo.removeLineItem(lineIndex);
            continue;
          }

          // For update request, if the group name etc. are not changed, it
          // should not update them. Otherwise, the group is discarded and 
          // the line item becomes a separate item.
          if (behavior.toUpperCase().equals("UPDATE"))
          {
            // Only null, meaning the argument was absent, pulls the stored group and item values
            // back in. An explicitly empty value is not null and stays empty, so the set calls
            // below skip it.
            if (itemGroupName == null)
              itemGroupName = creditMemo.getItemGroupName(lineIndex);
            if (itemGroupId == null)
              itemGroupId = creditMemo.getItemGroupId(lineIndex);
            if (itemName == null)
              itemName = creditMemo.getItemName(lineIndex);
            if (itemId == null)
              itemId = creditMemo.getItemId(lineIndex);
          }

          // Writes the matched id back, or "-1" for an ADD line.
          creditMemo.setItemLineId(lineIndex, itemLineId);
        }
        else if (getOperation() == 0)
        {
          // create a new one
          creditMemo.addLineItem();
        }

        // determine if it is item or item group
        boolean isItemGroup = false;
        // When both a group and an item are given, the group wins. The item-only fields that
        // follow (description, class, rate, amount and so on) are applied only to non-group lines.
        if (!StringUtil.isEmpty(itemGroupName) || !StringUtil.isEmpty(itemGroupId))
          isItemGroup = true;
        else
        {
          if (!StringUtil.isEmpty(itemName) || !StringUtil.isEmpty(itemId))
            isItemGroup = false;
        }

        // Quantity and unit of measure are set for group lines as well as plain item lines.
        if (!StringUtil.isEmpty(quantity))
          creditMemo.setItemQuantity(lineIndex, quantity);

        // validate Unit of Measure
        if (hasValue(unitOfMeasure))
          creditMemo.setItemUnitOfMeasure(lineIndex, unitOfMeasure);

        // assign item or item group info
        // item group
        if (isItemGroup)
        {
          if (!StringUtil.isEmpty(itemGroupName))
            creditMemo.setItemGroup(lineIndex, itemGroupName);
          
          if (!StringUtil.isEmpty(itemGroupId))
            creditMemo.setItemGroup(lineIndex, itemGroupId);
        }
        // item
        else
        {
          if (!StringUtil.isEmpty(itemName))
            creditMemo.setItemName(lineIndex, itemName);
            
          if (!StringUtil.isEmpty(itemId))
            creditMemo.setItemId(lineIndex, itemId);
            
          // description
          if (hasValue(description))
            creditMemo.setItemDescription(lineIndex, description);

          // class
          if (hasValue(classRef))
            creditMemo.setItemClassName(lineIndex, classRef);
          
          // class id
          if (hasValue(classRefId))
            creditMemo.setItemClassId(lineIndex, classRefId);

          // service date
          if (hasValue(serviceDate))
            creditMemo.setItemServiceDate(lineIndex, formatDate(serviceDate));
  
          // item account over-ride (account to be applied)
          if (hasValue(overrideAcctRef))
            creditMemo.setItemOverrideAccountName(lineIndex, overrideAcctRef);
  
          // item account over-ride (account to be applied)
          if (hasValue(overrideAcctRefId))
            creditMemo.setItemOverrideAccountId(lineIndex, overrideAcctRefId);
  
          // amount (Note: Can't enter Amount for a markup/discount item; ie, if RatePercent is not empty)
          if (!StringUtil.isEmpty(amount) && StringUtil.isEmpty(ratePercent))
            creditMemo.setItemAmount(lineIndex, amount);
  
          // tax info
          if (hasValue(taxInfoRef))
            creditMemo.setItemTaxCodeName(lineIndex, taxInfoRef);
  
          // tax infor id
          if (hasValue(taxInfoRefId))
            creditMemo.setItemTaxCodeId(lineIndex, taxInfoRefId);
  
          // standard QuickBooks Custom Field available for transaction line items
          if (hasValue(customField1))
            creditMemo.setItemOther1(lineIndex, customField1);
          if (hasValue(customField2))
            creditMemo.setItemOther2(lineIndex, customField2);
  
          // inventory site, serial number, and lot number
          if (hasValue(inventorySiteId))
          {
            creditMemo.config("LineItems[" + lineIndex + "].InventorySiteId=" + inventorySiteId);
          }
          if (hasValue(inventorySiteName))
          {
            creditMemo.config("LineItems[" + lineIndex + "].InventorySiteName=" + inventorySiteName);
          }
          if (hasValue(serialNumber))
          {
            creditMemo.config("LineItems[" + lineIndex + "].SerialNumber=" + serialNumber);
          }
          if (hasValue(lotNumber))
          {
            creditMemo.config("LineItems[" + lineIndex + "].LotNumber=" + lotNumber);
          }

          // item rate, else rate percent, else price level
          if (!StringUtil.isEmpty(rate))
            creditMemo.setItemRate(lineIndex, rate);
          else if (!StringUtil.isEmpty(ratePercent))
            creditMemo.setItemRatePercent(lineIndex, ratePercent);
          else if (!StringUtil.isEmpty(priceLevelRef))
            creditMemo.setItemPriceLevelName(lineIndex, priceLevelRef);
          else if (!StringUtil.isEmpty(priceLevelRefId))
            creditMemo.setItemPriceLevelId(lineIndex, priceLevelRefId);
        }

        // on update without an amount, recompute the amount from rate and quantity
        if ((getOperation() == 1) && behavior.toUpperCase().equals("UPDATE")
            && StringUtil.isEmpty(amount) && StringUtil.isEmpty(ratePercent))
        {
          // On UPDATE with neither itemamount nor itemratepercent given, the amount is rebuilt
          // from the values now on the line. For example, rate 2.50 and quantity 4 give 10.00. The
          // stored rate and quantity are used when no new ones were sent. If either number is
          // negative, the amount is left as it was. There is no group check, so this also runs for
          // group lines.
          double rateNumber = parseAmount(creditMemo.getItemRate(lineIndex));
          double quantityNumber = parseAmount(creditMemo.getItemQuantity(lineIndex));
          if ((rateNumber >= 0) && (quantityNumber >= 0))
            creditMemo.setItemAmount(lineIndex, formatAmount(rateNumber*quantityNumber));
        }
      }

      // add back lineadds that were pulled out
      if (getOperation() == 1)
      {
        // Runs after every input line is handled, so re-adding held groups cannot shift the
        // indexes used inside the loop.
        for (int c = 0; c < lineItemGroups.size(); c++)
        {
          int lineIndex = creditMemo.getLineItemCount();

          LineItemGroup lineItemGroup = (LineItemGroup) lineItemGroups.get(c);
          
          // check if this item is an add or an update
          String curLineId = lineItemGroup.getLineId();
          // A line id of "-1" means the group was queued as new and is appended. Any other id has
          // its saved XML written over the current line with that id; if no current line has it,
          // nothing is written.
          if (!curLineId.equals("-1"))
          {
            // Reinstated groups count as touched, so deleteabsentlines keeps them.
            deleteItemIds += curLineId + ",";

            // this is a mod
            // find the line by line id
            for (int ii = 0; ii < lineIndex; ii++)
            {
              if (curLineId.equals(creditMemo.getItemLineId(ii)))
              {
                // change back qbxmlOperation info
                creditMemo.setLineItemXml(ii, lineItemGroup.getLineXml());
                break;
              }
            }
          }
          else
          {
            // this is an add
            creditMemo.addLineItem();
              
            // change back qbxmlOperation info
            creditMemo.setLineItemXml(lineIndex, lineItemGroup.getLineXml());
          }
        }
      }

      // if it is an updating request, delete original items except what we have just updated
      // the delete code is optional
      if (getOperation() == 1)
      {
      	// check if we specify to delete absent line items
      	if (!StringUtil.isEmpty(inputArgs.getValue("deleteabsentlines")) && inputArgs.getValue("deleteabsentlines").toLowerCase().contains("creditmemolineitems"))
      	{	
	        // Runs only when deleteabsentlines contains "creditmemolineitems", in any letter case.
	        // Each original line whose id is not one of the entries in deleteItemIds is then removed.
	        for (int k = 0; k < lineIds.length; k++)
	        {
	          String itemLineId = lineIds[k];
	          int position = ("," + deleteItemIds).indexOf("," + itemLineId + ",");
	          if (position == -1)
	          {
	            // Lines are found again by id rather than by their snapshot position, because adds
	            // and removals above may have shifted indexes.
	            for(int m = 0; m < creditMemo.getLineItemCount(); m++)
	            {
	              if (itemLineId.equals(creditMemo.getItemLineId(m)))
	              {
	                creditMemo.removeLineItem(m);
	                break;
	              }
	            }
	          }
	        }
      	}
        // the number of line items cannot remain zero after finishing the update
        if (creditMemo.getLineItemCount() == 0)
          throw ErrorFactory.create("500", "You may not delete the last Line Item in a Transaction. " +
                             "If you need to delete the transaction, perform a delete using the Transaction Id.",
                             new Object[0]);
      }
	}

	/**
	 * IncludeRetElements is set on every call, so the response carries TxnID, EditSequence and
	 * DataExtRet. Fields with an empty name are skipped. applyCommonFields always runs last, even
	 * when no custom fields are given.
	 */
	protected void fillCustomFields(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException
	{
      // get custom field count and get custom fields
      int customFieldCount = inputArgs.getIndexCount("customfield_name");
      boolean customFieldAdded = false;

      // request the transaction id, edit sequence and custom fields in the response
      creditMemo.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
      if (customFieldCount > 0)
        creditMemo.syncCustomFields(creditMemo.getTxnId());

      // set the custom field(s), if any. Don't add custom field if name is missing
      for (int i = 0; i < customFieldCount; i++)
      {
        String fieldName = inputArgs.getIndexedValue("customfield_name", i);
        if (!StringUtil.isEmpty(fieldName))
        {
          String fieldValue = inputArgs.getIndexedValue("customfield_value", i);
          // A named field with no value is still set, to an empty string.
          if (fieldValue == null)
            fieldValue = "";
          creditMemo.setCustomField(fieldName,fieldValue);

          customFieldAdded = true;
        }
      }

      // only send the custom fields when at least one was set
      if (customFieldAdded)
        creditMemo.syncCustomFields(creditMemo.getTxnId());
      
      applyCommonFields(inputArgs, creditMemo);
	}

	/**
	 * An empty selection makes fillOutputFields write every field.
	 */
	protected void parseResponse(ArgumentList outputArgs, QbCreditMemo creditMemo
	) throws QbException
	{
		parseResponse(outputArgs, creditMemo, new Vector<String>());
	}

	protected void parseResponse(
		ArgumentList outputArgs,
		QbCreditMemo creditMemo,
		Vector<String> selectParams
	) throws QbException
	{
		parseResponseWithPrefix(outputArgs, creditMemo, "", selectParams);
	}

	/**
	 * Picks one of three output shapes. outputitem=lineitem gives one row per line, plus one per
	 * group member, each carrying the header fields. outputitem=linkedtxn gives one row per linked
	 * transaction. Anything else gives a single row with the header and the line columns. Every
	 * exception, QbException included, leaves wrapped in QbWrappedException.
	 */
	protected void parseResponseWithPrefix(
		ArgumentList outputArgs,
		QbCreditMemo creditMemo,
		String prefix,
		Vector<String> selectParams
	) throws QbException
	{
		try
		{
			// log response
			logResponse(outputArgs, creditMemo);

			// determine whether to populate item fields
			String outputItem = outputArgs.getValue("outputitem");

			// The outputitem comparisons are case-sensitive, so "LineItem" falls through to the
			// single-row shape.
			if (!StringUtil.isEmpty(outputItem) && outputItem.equals("lineitem"))
				fillItemRows(
					outputArgs,
					creditMemo,
					true,
					prefix,
					selectParams);

			else if (
				!StringUtil.isEmpty(outputItem)
					&& outputItem.equals("linkedtxn"))
				fillLinkedTxns(outputArgs, creditMemo, true, prefix, selectParams);

			else
			{
				fillOutputFields(outputArgs, creditMemo, selectParams);
				fillItemRows(outputArgs, creditMemo, false, prefix, selectParams);

				// signal to add else where that we should end the row 
				outputArgs.setValue("rows@next", prefix);
				// rows@next is set to the prefix just before each endRow here and in the row
				// helpers, so every row ends the same way.
				outputArgs.endRow();
			}
		}
		catch (Exception e)
		{
			throw new QbWrappedException(e);
		}
	}

	/**
	 * Each block is written only when selectParams is empty or contains the matching QuickBooks
	 * element name, such as "TermsRef". includelinkedtxns is written whatever the selection. Dates
	 * and times are skipped when empty.
	 */
	private void fillOutputFields(
		ArgumentList outputArgs,
		QbCreditMemo creditMemo,
		Vector<String> selectParams
	) throws QbException
	{
		// output top-level fields -----------------------------------------
		int size = selectParams.size();

		// AR AccountRef
		if (size == 0 || selectParams.contains("ARAccountRef"))
		{
  		// account receivable list id
  		outputArgs.setValue("accountsreceivableid", creditMemo.getArAccountId());
  		
  		// account receivable full name
  		outputArgs.setValue("accountsreceivable", creditMemo.getArAccountName());
		}

		// Customer
		if (size == 0 || selectParams.contains("CustomerRef"))
		{
  		// customer list id
  		outputArgs.setValue("customerid", creditMemo.getCustomerId());
  
  		// customer full name
  		outputArgs.setValue("customername", creditMemo.getCustomerName());
		}

		// ship method
		if (size == 0 || selectParams.contains("ShipMethodRef"))
		{
  		// ship method list id
  		outputArgs.setValue("shipmethodid", creditMemo.getShipMethodId());
  		
  		// ship method full name
  		outputArgs.setValue("shipmethod", creditMemo.getShipMethodName());
		}

		// terms
		if (size == 0 || selectParams.contains("TermsRef"))
		{
  		// terms list id
  		outputArgs.setValue("termsid", creditMemo.getTermsId());
  
  		// terms full name
  		outputArgs.setValue("terms", creditMemo.getTermsName());
		}

		// message
		if (size == 0 || selectParams.contains("CustomerMsgRef"))
		{
  		// message list id
  		outputArgs.setValue("messageid", creditMemo.getCustomerMessageId());
  		
  		// message full name
  		outputArgs.setValue("message", creditMemo.getCustomerMessageName());
  		}

		// tax line item
		if (size == 0 || selectParams.contains("ItemSalesTaxRef"))
		{
  		// tax list id
  		outputArgs.setValue("taxitemid", creditMemo.getTaxItemId());
  		
  		// tax item full name
  		outputArgs.setValue("taxitem", creditMemo.getTaxItemName());
		}

		// template
		if (size == 0 || selectParams.contains("TemplateRef"))
		{
  		// template list id
  		outputArgs.setValue("templateid", creditMemo.config("TemplateId"));
  
  		// template full name
  		outputArgs.setValue("template", creditMemo.config("TemplateName"));
		}

		// customer sales tax
		if (size == 0 || selectParams.contains("CustomerSalesTaxCodeRef"))
		{
  		// customer sales tax code list id
  		outputArgs.setValue("customersalestaxid", creditMemo.config("CustomerSalesTaxId"));
  
  		// customer sales tax code full name
  		outputArgs.setValue("customersalestax", creditMemo.config("CustomerSalesTaxName"));
		}

		// class
		if (size == 0 || selectParams.contains("ClassRef"))
		{
  		// class list id
  		outputArgs.setValue("classid", creditMemo.config("ClassId"));
  
  		// class full name
  		outputArgs.setValue("class", creditMemo.config("ClassName"));
		}

		// sales rep.
		if (size == 0 || selectParams.contains("SalesRepRef"))
		{
  		// salesrep list id
  		outputArgs.setValue("salesrepid", creditMemo.getSalesRepId());
  		
  		// salesrep full name
  		outputArgs.setValue("salesrep", creditMemo.getSalesRepName());
		}

		// get linked transaction count
		if (size == 0 || selectParams.contains("LinkedTxn"))
		{
			int linkCount = creditMemo.getLinkedTxnCount();
			outputArgs.setValue("transactioncount", "" + linkCount);
		}

		// get line items count
		if (size == 0 || selectParams.contains("CreditMemoLineRet"))
		{
			int lineCount = creditMemo.getLineItemCount();
			outputArgs.setValue("itemcount", "" + lineCount);
		}

		// transaction id
		if (size == 0 || selectParams.contains("TxnID"))
      		outputArgs.setValue("id", creditMemo.getTxnId());

		// reference number
		if (size == 0 || selectParams.contains("RefNumber"))
      		outputArgs.setValue("referencenumber", creditMemo.getRefNumber());

        // QuickBooks request - includelinkedtxns
        outputArgs.setValue("includelinkedtxns", "" + creditMemo.getIncludeLinkedTxns());

		// is to be printed
		if (size == 0 || selectParams.contains("IsToBePrinted"))
      		outputArgs.setValue("istobeprinted", "" + creditMemo.getToBePrinted());

		// is to be emailed
		if (size == 0 || selectParams.contains("IsToBeEmailed"))
      		outputArgs.setValue("istobeemailed", creditMemo.config("IsToBeEmailed"));

		// is tax included
		if (size == 0 || selectParams.contains("IsTaxIncluded"))
      		outputArgs.setValue("istaxincluded", creditMemo.config("IsTaxIncluded"));


		// memo
		if (size == 0 || selectParams.contains("Memo"))
      		outputArgs.setValue("memo", creditMemo.getMemo());

		// ponumber
		if (size == 0 || selectParams.contains("PONumber"))
		  	outputArgs.setValue("ponumber", creditMemo.getPoNumber());

		// is pending
		if (size == 0 || selectParams.contains("IsPending"))
      		outputArgs.setValue("ispending", "" + creditMemo.getPending());

		// line item count
		if (size == 0 || selectParams.contains("CreditMemoLineRet"))
      		outputArgs.setValue("itemcount", "" + creditMemo.getLineItemCount());

		// tax amount
		if (size == 0 || selectParams.contains("SalesTaxTotal"))
      		outputArgs.setValue("tax", creditMemo.getSalesTaxTotal());

		// sales tax percentage
		if (size == 0 || selectParams.contains("SalesTaxPercentage"))
      		outputArgs.setValue("taxpercent", creditMemo.config("SalesTaxPercentage"));

		// total amount
		if (size == 0 || selectParams.contains("TotalAmount"))
      		outputArgs.setValue("amount", "" + creditMemo.getTotalAmount());

		// subtotal
		if (size == 0 || selectParams.contains("Subtotal"))
      		outputArgs.setValue("subtotal", "" + creditMemo.getSubtotal());

		// FOB
		if (size == 0 || selectParams.contains("FOB"))
      		outputArgs.setValue("fob", creditMemo.config("FOB"));

		// ExchangeRate
		if (size == 0 || selectParams.contains("ExchangeRate"))
      		outputArgs.setValue("exchangerate", creditMemo.config("ExchangeRate"));

		// CreditRemaining
		if (size == 0 || selectParams.contains("CreditRemaining"))
      		outputArgs.setValue("creditremaining", creditMemo.config("CreditRemaining"));

		// edit sequence
		if (size == 0 || selectParams.contains("EditSequence"))
      		outputArgs.setValue("editsequence", creditMemo.config("EditSequence"));

		// transaction number
		if (size == 0 || selectParams.contains("TxnNumber"))
      		outputArgs.setValue("txnnumber", creditMemo.config("TransactionNumber"));

		// addresses ----------------------------------------------------------
		// billing address
		if (size == 0 || selectParams.contains("BillAddress"))
	      fillAddressOutput(outputArgs, "billing", creditMemo.getBillingAddress());

		// shipping address
		if (size == 0 || selectParams.contains("ShipAddress"))
	      fillAddressOutput(outputArgs, "shipping",creditMemo.getShippingAddress());

		// transaction date
		if ((size == 0 || selectParams.contains("TxnDate")) && !StringUtil.isEmpty(creditMemo.getTxnDate()))
		  outputArgs.setValue("date", creditMemo.getTxnDate());

		// ship date
		if ((size == 0 || selectParams.contains("ShipDate")) && !StringUtil.isEmpty(creditMemo.getShipDate()))
		  outputArgs.setValue("shipdate", creditMemo.getShipDate());

		// due date
		if ((size == 0 || selectParams.contains("DueDate")) && !StringUtil.isEmpty(creditMemo.getDueDate()))
		  outputArgs.setValue("duedate", creditMemo.getDueDate());

		// create date/time
		if ((size == 0 || selectParams.contains("TimeCreated")) && !StringUtil.isEmpty(creditMemo.config("TimeCreated")))
		  outputArgs.setValue("timecreated", creditMemo.config("TimeCreated"));

		// edit date/time
		if ((size == 0 || selectParams.contains("TimeModified")) && !StringUtil.isEmpty(creditMemo.config("TimeModified")))
		  outputArgs.setValue("timemodified", creditMemo.config("TimeModified"));

		// Custom fields come from the raw response XML and are written whatever selectParams
		// holds.
		fillCustomFieldOutput(outputArgs, creditMemo.getResponseXml());
	}

	/**
	 * Writes one set of linked-transaction columns per linked transaction. With isPerItemRow set,
	 * each set becomes its own row carrying the header fields; parseResponseWithPrefix always
	 * passes true.
	 */
	private void fillLinkedTxns(
		ArgumentList outputArgs,
		QbCreditMemo creditMemo, 
		boolean isPerItemRow,
		String prefix,
		Vector<String> selectParams
	) throws QbException
	{
		// fill in the linked txns rows
		for (int linkedTxnNum = 0;
			linkedTxnNum < creditMemo.getLinkedTxnCount();
			linkedTxnNum++)
		{
			outputArgs.setValue("transactionid#", ""
					+ creditMemo.getLinkedTxnId(linkedTxnNum));

			// The date column is set only when the linked transaction has a date.
			if (!StringUtil.isEmpty(creditMemo.getLinkedTxnDate(linkedTxnNum)))
				outputArgs.setValue(
					"transactiondate#",
					creditMemo.getLinkedTxnDate(linkedTxnNum));

			outputArgs.setValue(
				"transactionlinktype#",
				""
					+ creditMemo.getLinkedTxnLinkType(linkedTxnNum));

			outputArgs.setValue(
				"transactionreferencenumber#",
				""
					+ creditMemo.getLinkedTxnRefNumber(linkedTxnNum));

			outputArgs.setValue(
				"transactiontype#",
				""
					+ creditMemo.getLinkedTxnType(linkedTxnNum));

			outputArgs.setValue(
				"transactionamount#",
				""
					+ creditMemo.getLinkedTxnAmount(linkedTxnNum));

			if (isPerItemRow)
			{
				// fill in other fields Txn
				fillOutputFields(outputArgs, creditMemo, selectParams);

				// signal to add else where that we should end the row 
				outputArgs.setValue("rows@next", prefix);
				outputArgs.endRow();
			}
		}
	}

	/**
	 * Writes the per-line columns. A group line first produces a row for the group itself, with
	 * the group total as its amount, then one row per member. Member rows reuse the same # column
	 * names, and when isPerItemRow is set each of them carries the header fields.
	 */
	private void fillItemRows(
		ArgumentList outputArgs,
		QbCreditMemo creditMemo,
		boolean isPerItemRow,
		String prefix,
		Vector<String> selectParams
	) throws QbException
	{
		// fill in the item rows
		for (int itemNum = 0; itemNum < creditMemo.getLineItemCount(); itemNum++)
		{
			// item id
			outputArgs.setValue("itemid#", creditMemo.getItemId(itemNum));

			// item line id;
			outputArgs.setValue("itemlineid#", creditMemo.getItemLineId(itemNum));

			// get the unit of measure related fields
			outputArgs.setValue("itemunitofmeasure#", creditMemo.getItemUnitOfMeasure(itemNum));
			outputArgs.setValue("itemratepercent#", creditMemo.getItemRatePercent(itemNum));

			// get classRef related fields
			outputArgs.setValue("itemclass#", creditMemo.getItemClassName(itemNum));
			outputArgs.setValue("itemclassid#", creditMemo.getItemClassId(itemNum));

			// service date
			outputArgs.setValue("itemservicedate#", creditMemo.getItemServiceDate(itemNum));

			// overridden account
			outputArgs.setValue("itemoverrideaccount#", creditMemo.getItemOverrideAccountName(itemNum));
			outputArgs.setValue("itemoverrideaccountid#",creditMemo.getItemOverrideAccountId(itemNum));

			// item name
			outputArgs.setValue("itemname#", creditMemo.getItemName(itemNum));

			// gropu name
			outputArgs.setValue("itemgroup#", creditMemo.getItemGroupName(itemNum));
			outputArgs.setValue("itemgroupid#", creditMemo.getItemGroupId(itemNum));

			// item quantity
			outputArgs.setValue("itemquantity#", creditMemo.getItemQuantity(itemNum));
			
			// item rate
			String rate = creditMemo.getItemRate(itemNum);
            // A trailing percent sign is stripped for output, the same as on input: "10%" becomes
            // "10".
            if (!StringUtil.isEmpty(rate) && rate.endsWith("%"))
              rate = rate.substring(0, rate.length()-1);
              
			outputArgs.setValue("itemrate#", rate);

			// item desc
			outputArgs.setValue("itemdescription#", creditMemo.getItemDescription(itemNum));

			// item taxcode 
			outputArgs.setValue("itemtaxcode#", creditMemo.getItemTaxCodeName(itemNum));
			outputArgs.setValue("itemtaxcodeid#", creditMemo.getItemTaxCodeId(itemNum));

			// user-defined fields
			outputArgs.setValue("itemother1#", creditMemo.getItemOther1(itemNum));
			outputArgs.setValue("itemother2#", creditMemo.getItemOther2(itemNum));

			// inventory site, serial number, and lot number
			outputArgs.setValue("iteminventorysiteid#", creditMemo.config("LineItems["+ itemNum + "].InventorySiteId"));
			outputArgs.setValue("iteminventorysitename#", creditMemo.config("LineItems["+ itemNum + "].InventorySiteName"));
			outputArgs.setValue("itemserialnumber#", creditMemo.config("LineItems["+ itemNum + "].SerialNumber"));
			outputArgs.setValue("itemlotnumber#", creditMemo.config("LineItems["+ itemNum + "].LotNumber"));
			outputArgs.setValue("ItemUOMSetListID#", creditMemo.config("LineItems.OverrideUOMSetId["+ itemNum + "]"));
			outputArgs.setValue("ItemUOMSetFullName#", creditMemo.config("LineItems.OverrideUOMSetName["+ itemNum + "]"));

			// item amount
			if (!StringUtil.isEmpty(creditMemo.getItemGroupName(itemNum)))
			{
				// create a sinlgeitem group to store the item in
    			LineItemGroup singleItemGroup = new LineItemGroup();

        		singleItemGroup.setMode(1);

        		// The group is rebuilt from this line's XML plus the transaction info to get at
        		// its total and members.
        		singleItemGroup.setTxnInfo(creditMemo.getTxnInfo());

        		// extract additional information
				singleItemGroup.setLineXml(creditMemo.getLineItemXml(itemNum));

      			// get the amount
        		String groupString = singleItemGroup.getAmount();
				// For a group line the amount is the group's total, taken from its parsed XML
				// rather than from getItemAmount.
				outputArgs.setValue("itemamount#", groupString);

				// extract custom fields, if any
				outputArgs.setValue(
					"itemcustomfields#",
					formatGroupCustomFields(
						outputArgs,
						creditMemo.getLineItemXml(itemNum),
						true,
						outputArgs.getValue("customFieldMode")));

				if (isPerItemRow)
				{
					// fill in other fields Txn
					fillOutputFields(outputArgs, creditMemo, selectParams);

					// signal to add else where that we should end the row 
					outputArgs.setValue("rows@next", prefix);
					outputArgs.endRow();
				}

        		// Member rows overwrite the group row's column values. Group name and id come from
        		// the group for every member, and ItemIsGetPrintItemsInGroup is set only on member
        		// rows.
        		for (int quantityNum = 0; quantityNum < singleItemGroup.getItemCount(); quantityNum++)
        		{
    				// get the amount
    				outputArgs.setValue("itemamount#", singleItemGroup.getItemAmount(quantityNum));
    				
    				// item fields
    				outputArgs.setValue("itemid#", singleItemGroup.getItemId(quantityNum));

					// item line id;
					outputArgs.setValue("itemlineid#", singleItemGroup.getItemLineId(quantityNum));

					// unit of measure
					outputArgs.setValue("itemunitofmeasure#", singleItemGroup.getItemUnitOfMeasure(quantityNum));

					// ratepercent
					outputArgs.setValue("itemratepercent#", singleItemGroup.getItemRatePercent(quantityNum));

    				// get classRef related fields
    				outputArgs.setValue("itemclass#", singleItemGroup.getItemClassName(quantityNum));
    				outputArgs.setValue("itemclassid#", singleItemGroup.getItemClassId(quantityNum));

    				// service date
    				outputArgs.setValue("itemservicedate#", singleItemGroup.getItemServiceDate(quantityNum));

    				// overridden account
    				outputArgs.setValue("itemoverrideaccount#", singleItemGroup.getItemOverrideAccountName(quantityNum));
    				outputArgs.setValue("itemoverrideaccountid#",singleItemGroup.getItemOverrideAccountId(quantityNum));

    				// item name
    				outputArgs.setValue("itemname#", singleItemGroup.getItemName(quantityNum));

    				// gropu name
    				outputArgs.setValue("itemgroup#", singleItemGroup.getGroupName());
    				outputArgs.setValue("itemgroupid#", singleItemGroup.getGroupId());

    				// item quantity
    				outputArgs.setValue("itemquantity#", singleItemGroup.getItemQuantity(quantityNum));
    			
    				// item rate
    				String curRate = singleItemGroup.getItemRate(quantityNum);
            
                    if (!StringUtil.isEmpty(curRate) && curRate.endsWith("%"))
                      curRate = curRate.substring(0, curRate.length()-1);
                      
    				outputArgs.setValue("itemrate#", curRate);
    
    				// item desc
    				outputArgs.setValue("itemdescription#", singleItemGroup.getItemDescription(quantityNum));
    
    				// item taxcode 
    				outputArgs.setValue("itemtaxcode#", singleItemGroup.getItemTaxCodeName(quantityNum));
    				outputArgs.setValue("itemtaxcodeid#", singleItemGroup.getItemTaxCodeId(quantityNum));
    
    				// user-defined fields
    				outputArgs.setValue("itemother1#", singleItemGroup.getItemOther1(quantityNum));
    				outputArgs.setValue("itemother2#", singleItemGroup.getItemOther2(quantityNum));

        			// extract custom fields, if any
        			String customFieldString = singleItemGroup.getItemXml(quantityNum);
					outputArgs.setValue("itemcustomfields#", formatCustomFields(outputArgs, customFieldString));

    				// add the print item indicatior to handle different output format
    				outputArgs.setValue("ItemIsGetPrintItemsInGroup#", "" + singleItemGroup.getPrintItemsInGroup());
            		
            		if (isPerItemRow)
            		{
            		  // fill in other fields Txn
            		  fillOutputFields(outputArgs, creditMemo, selectParams);
  
            		  // signal to add else where that we should end the row 
            		  outputArgs.setValue("rows@next", prefix);
            		  outputArgs.endRow();
            		  
            		}
        		}
			}
			else
			{
        		// extrac the custom fields, if any
        		outputArgs.setValue("itemcustomfields#", formatCustomFields(outputArgs, creditMemo.getLineItemXml(itemNum)));

				// get the amount
				outputArgs.setValue("itemamount#", creditMemo.getItemAmount(itemNum));

				if (isPerItemRow)
				{
					// fill in other fields Txn
					fillOutputFields(outputArgs, creditMemo, selectParams);

					// signal to add else where that we should end the row 
					outputArgs.setValue("rows@next", prefix);
					outputArgs.endRow();
				}
			}
		}
	}

	/**
	 * Logs only when logfile is given, at level 3. Update and add requests are logged with their
	 * request XML; any other operation logs only the class name.
	 */
	protected void logRequest(ArgumentList inputArgs, QbCreditMemo creditMemo
	) throws QbException
	{
		// get arguments
		String logFile = inputArgs.getValue("logfile");

		// send off a command if a log file was specified
		if (!StringUtil.isEmpty(logFile))
		{
			String request = "";
			if (getOperation() == 1)
				request = request + "Update request:\r\n" + creditMemo.getRequestXml() + "\r\n";
			else if (getOperation() == 0)
				request = request + "Add request:\r\n" + creditMemo.getRequestXml() + "\r\n";
			else
				request = request + StringUtil.getClassName(this) + " request sent]\r\n";

			// log it
			LogFile.forFile(logFile).log(
				3,
				"\r\n" + request);
		}
	}

	/**
	 * Called at the start of parseResponseWithPrefix with the output argument list, so logfile is
	 * read from whatever list the caller passes. The response is logged before any field is
	 * parsed.
	 */
	protected void logResponse(ArgumentList inputArgs, QbCreditMemo creditMemo
	) throws QbException
	{
		// write response to the log file
		String logFile = inputArgs.getValue("logfile");
		if (!StringUtil.isEmpty(logFile))
			LogFile
				.forFile(logFile)
				.log(
					3,
					"\r\nResponse:\r\n"
						+ creditMemo.getResponseXml());
	}

	/**
	 * The value is wrapped in double quotes in the config string: recordtofile=out.xml becomes
	 * RecordToFile="out.xml".
	 */
	@Override
	protected void setRecordToFile(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException
	{
		// set record to file if it has been enabled in the inputArgs
	    String recordToFile = inputArgs.getValue("recordtofile");
	    if (!StringUtil.isEmpty(recordToFile))
	      creditMemo.config("RecordToFile=\"" + recordToFile + "\"");
	}
}
