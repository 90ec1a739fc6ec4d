/*
 * Holds the settings of one table column as shown on list, view, add and update screens, and turns
 * a row of values into display text. Most String and Boolean setters ignore null, so the field
 * initializers stay in place. Three setters derive other state: setDefValue may move a ${name}
 * default into envParam, setWebTypeExt recomputes dispType from webType, and setCssClass falls
 * back to a class built from webType, so webType should be set before the last two. Rendering goes
 * from getTrueValue (raw or split value) to getTransValue (scaling, number formatting and lookups)
 * and then to getPrintViewValue (padding for print). transHref and transDblClick fill ${key}
 * placeholders from the same row map.
 */
package com.garratec.fmp.core.frame.tablemodel;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.log.FMPLog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TableField
{
    /**
     * No initializer, so id stays null until setId receives a non-null value.
     */
    private String            id;
    private String            colName       = "";
    private String            desc          = "";
    private String            dataType      = "";
    private int               length;
    /**
     * Unlike the other Boolean flags, required starts as null, so callers must check for null
     * before unboxing getRequired().
     */
    private Boolean           required;
    private Boolean           isPK          = false;
    private String            cssClass      = "";
    /**
     * Expected to hold none, ASC or DESC for getOrderMark; any other text gives an empty mark.
     */
    private String            order         = "none";
    private String            dicType       = "";
    private Boolean           isSearch      = false;
    private int               colSpan       = 1;
    private Boolean           fuzzy         = false;
    private Boolean           orderInList   = false;
    private Boolean           createInList  = false;
    private Boolean           createInView  = false;
    private Boolean           createInUpdate = false;
    private Boolean           createInAdd   = false;
    private Boolean           hiddenInList  = false;
    private Boolean           hiddenInView  = false;
    private Boolean           hiddenInUpdate = false;
    private Boolean           hiddenInAdd   = false;
    /**
     * Returned by getTrueValue and getTransValue when the row holds no value for this column.
     */
    private String            defValue      = "";
    /**
     * Returned by getDicMapByStr when the row carries no dictionary string; it may stay null.
     */
    private Map<String,String> dicMap        = null;
    private Boolean           readOnlyInUpdate = false;
    private Boolean           readOnlyInAdd  = false;
    private String            min            = "";
    private String            max            = "";
    /**
     * Has no setter: it is filled only by setDefValue from a ${name} default, or copied directly
     * by clone.
     */
    private String            envParam       = "";
    private String            group          = "";
    private Boolean           groupEnd       = false;
    private String            tableAlias     = "";
    private String            autoCode       = "";
    private Boolean           inputInList    = false;
    private Boolean           forceNewRow    = false;
    private Boolean           isSensitive    = false;
    private String            listGroupName=    "";
    private Boolean           isRangeSearch    = false;
    private String            totalText      = "";
    private String            titleWidth  = "";
    /**
     * Each call to setWebTypeExt overwrites this, so a value set earlier through setDispType does
     * not survive it.
     */
    private String            dispType  ="text";
    private Boolean           forQuery  = true;
    private Boolean           showInPrintView  =true;
    private String            dblClick  = "";
    /**
     * When non-empty, getTrueValue reads this column instead of colName and cuts splitCount
     * characters from it, starting at the 1-based splitIndex.
     */
    private String            splitColumn  = "";
    private int               splitIndex  = 0;
    private int               splitCount  = 0;
    private String            tips  = "";
    private String            prefix  = "";
    private String            postfix  = "";
    private String            webType		="";//标准WEB显示类型
    /**
     * Read as a subtype (date, money..., percent..., permillage...) by getTransValue and as the
     * template for transHref.
     */
    private String            webTypeExt		="0";


	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		if(prefix!=null)this.prefix = prefix;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		if(postfix!=null)this.postfix = postfix;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		if(tips!=null)this.tips = tips;
	}

	public String getSplitColumn() {
		return splitColumn;
	}

	public void setSplitColumn(String splitColumn) {
		if(splitColumn!=null)this.splitColumn = splitColumn;
	}

	public int getSplitIndex() {
		return splitIndex;
	}

	public void setSplitIndex(int splitIndex) {
		this.splitIndex = splitIndex;
	}

	public int getSplitCount() {
		return splitCount;
	}

	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}

	public String getDblClick() {
		return dblClick;
	}

	public void setDblClick(String dblClick) {
		if(dblClick!=null)this.dblClick = dblClick;
	}

	public Boolean getShowInPrintView() {
		return showInPrintView;
	}

	public void setShowInPrintView(Boolean showInPrintView) {
		this.showInPrintView = showInPrintView;
	}

	public Boolean getForQuery() {
		return forQuery;
	}

	public void setForQuery(Boolean forQuery) {
		this.forQuery = forQuery;
	}

	public String getDispType() {
		return dispType;
	}

	public void setDispType(String dispType) {
		if(dispType!=null) this.dispType =  dispType;
	}

	public String getTitleWidth() {
		return titleWidth;
	}

	public void setTitleWidth(String titleWidth) {
		if(titleWidth!=null) this.titleWidth = titleWidth;
	}

	public String getTotalText() {
		return totalText;
	}

	public void setTotalText(String totalText) {
		if(totalText!=null) this.totalText = totalText;
	}

	public Boolean getIsSensitive() {
		return isSensitive;
	}

	public void setIsSensitive(Boolean isSensitive) {
		 this.isSensitive=isSensitive;
	}

	public String getListGroupName() {
		return listGroupName;
	}

	public void setListGroupName(String listGroupName) {
		if (listGroupName != null)
			this.listGroupName = listGroupName;

	}

    public Boolean getIsRangeSearch() {
		return isRangeSearch;
	}

	public void setIsRangeSearch(Boolean isRangeSearch) {
		this.isRangeSearch = isRangeSearch;
	}

	public Boolean getForceNewRow()
    {
        return forceNewRow;
    }

    public void setForceNewRow(Boolean forceNewRow)
    {
        this.forceNewRow = forceNewRow;
    }

    public Boolean getInputInList()
    {
        return inputInList;
    }

    public void setInputInList(Boolean inputInList)
    {
    	if(inputInList!=null)
        this.inputInList = inputInList;
    }

    public String getAutoCode()
    {
        return autoCode;
    }

    public void setAutoCode(String autoCode)
    {
    	if(autoCode!=null)
        this.autoCode = autoCode;
    }
    /**
     * @return Returns the group.
     */
    public String getGroup()
    {
        return group;
    }

    /**
     * @param group The group to set.
     */
    public void setGroup(String group)
    {
    	if(group!=null)
        this.group = group;
    }

    public String getEnvParam()
    {
        return envParam;
    }

    /**
     * @return Returns the min.
     */
    public String getMin()
    {
        return min;
    }

    /**
     * @param min The min to set.
     */
    public void setMin(String min)
    {
    	if(min!=null)
        this.min = min;
    }

    /**
     * @return Returns the max.
     */
    public String getMax()
    {
        return max;
    }

    /**
     * @param max The max to set.
     */
    public void setMax(String max)
    {
    	if(max!=null)
        this.max = max;
    }

    /**
     * @return Returns the readOnlyInUpdate.
     */
    public Boolean getReadOnlyInUpdate()
    {
        return readOnlyInUpdate;
    }

    /**
     * @param readOnlyInUpdate The readOnlyInUpdate to set.
     */
    public void setReadOnlyInUpdate(Boolean readOnlyInUpdate)
    {
    	if(readOnlyInUpdate!=null)
        this.readOnlyInUpdate = readOnlyInUpdate;
    }

    /**
     * @return Returns the readOnlyInAdd.
     */
    public Boolean getReadOnlyInAdd()
    {
        return readOnlyInAdd;
    }

    /**
     * @param readOnlyInAdd The readOnlyInAdd to set.
     */
    public void setReadOnlyInAdd(Boolean readOnlyInAdd)
    {
    	if(readOnlyInAdd!=null)
        this.readOnlyInAdd = readOnlyInAdd;
    }

    /**
     * @return Returns the dicMap.
     */
    public Map<String,String> getDicMap(Map<String, Object> voMap)
    {
    	String dicStr = null;
    	// The entry under "DIC_" plus the column name is cast to String, so for column STATUS a
    	// non-String value under DIC_STATUS throws ClassCastException.
    	if(voMap!=null)dicStr = (String)voMap.get("DIC_"+getColName());

    	return getDicMapByStr(dicStr);
    }

    /**
     * Entries are separated by #;# and key from value by #=#, e.g. "1#=#Open#;#2#=#Closed" gives
     * {1=Open, 2=Closed}. An entry without #=# is skipped and a later duplicate key overwrites an
     * earlier one. A new HashMap is built on each call, so entry order is lost and changes to it
     * are not kept. With a null or empty string the stored dicMap is returned instead, which may
     * be null.
     */
    public Map<String,String> getDicMapByStr(String dicStr)
    {
    	if(dicStr!=null&&!"".equals(dicStr))//传入值，创建一个新的Map
    	{
    		Map<String,String> prvDicMap = new HashMap<String,String>();

    		String[] keyValues = dicStr.split("#;#");
    		for(int i=0;i<keyValues.length;i++)
    		{
    			String[] kv = keyValues[i].split("#=#");
    			if(kv.length>1)
    			{
    				prvDicMap.put(kv[0],kv[1]);
    			}
    		}
    		return prvDicMap;
    	}
        return dicMap;
    }

    /**
     * @param dicMap The dicMap to set.
     */
    public void setDicMap(Map<String,String> dicMap)
    {
        this.dicMap = dicMap;
    }

    public String getWebType()
    {
        return webType;
    }

    public void setWebType(String webType)
    {
    	if(webType!=null)this.webType = webType;
    }

    public String getWebTypeExt()
    {
        return webTypeExt;
    }

    public void setWebTypeExt(String webTypeExt)
    {
    	if(webTypeExt!=null)this.webTypeExt = webTypeExt;

    	//如果webType为空或设置为text，那么把webTypeExt的值赋值给dispType
    	if(webType == null||webType.equals("")||webType.equalsIgnoreCase("text"))
    	{
    		setDispType(getWebTypeExt());
    	}
    	else
    	{
    		//否则，把webType的值赋值给dispType
    		setDispType(getWebType());
    	}

    }

    /**
     * @return Returns the defValue.
     */
    public String getDefValue()
    {
        return defValue;
    }

    /**
     * @param defValue The defValue to set.
     */
    public void setDefValue(String defValue)
    {
    	if(defValue!=null){
    		this.defValue = defValue;
            // The ${...} check runs only while no environment parameter has been captured yet, so
            // a later default does not replace it.
            if(envParam=="")//如果定义了缺省值，则看看是否是以${??}的形式定义的环境变量，如果是的话把其变成envParam
            {
                String s = defValue.trim();

                if(s.startsWith("${"))
                {
                    // Takes the text between the first ${ and the last }, e.g. " ${DEPT} " trims
                    // to "${DEPT}" and gives envParam DEPT; the default is then cleared so the
                    // literal placeholder is never displayed.
                    envParam = s.substring(s.indexOf("${")+2,s.lastIndexOf("}"));
                    this.defValue = "";
                }
            }
        }
    }

    /**
     * @return Returns the createInList.
     */
    public Boolean getCreateInList()
    {
        return createInList;
    }

    /**
     * @param createInList The createInList to set.
     */
    public void setCreateInList(Boolean createInList)
    {
    	if(createInList!=null)this.createInList = createInList;
    }

    /**
     * @return Returns the createInView.
     */
    public Boolean getCreateInView()
    {
        return createInView;
    }

    /**
     * @param createInView The createInView to set.
     */
    public void setCreateInView(Boolean createInView)
    {
    	if(createInView!=null)this.createInView = createInView;
    }

    /**
     * @return Returns the createInUpdate.
     */
    public Boolean getCreateInUpdate()
    {
        return createInUpdate;
    }

    /**
     * @param createInUpdate The createInUpdate to set.
     */
    public void setCreateInUpdate(Boolean createInUpdate)
    {
    	if(createInUpdate!=null)this.createInUpdate = createInUpdate;
    }

    /**
     * @return Returns the createInAdd.
     */
    public Boolean getCreateInAdd()
    {
        return createInAdd;
    }

    /**
     * @param createInAdd The createInAdd to set.
     */
    public void setCreateInAdd(Boolean createInAdd)
    {
    	if(createInAdd!=null)this.createInAdd = createInAdd;
    }

    /**
     * @return Returns the hiddenInList.
     */
    public Boolean getHiddenInList()
    {
        return hiddenInList;
    }

    /**
     * @param hiddenInList The hiddenInList to set.
     */
    public void setHiddenInList(Boolean hiddenInList)
    {
    	if(hiddenInList!=null)this.hiddenInList = hiddenInList;
    }

    /**
     * @return Returns the hiddenInView.
     */
    public Boolean getHiddenInView()
    {
        return hiddenInView;
    }

    /**
     * @param hiddenInView The hiddenInView to set.
     */
    public void setHiddenInView(Boolean hiddenInView)
    {
    	if(hiddenInView!=null)this.hiddenInView = hiddenInView;
    }

    /**
     * @return Returns the hiddenInUpdate.
     */
    public Boolean getHiddenInUpdate()
    {
        return hiddenInUpdate;
    }

    /**
     * @param hiddenInUpdate The hiddenInUpdate to set.
     */
    public void setHiddenInUpdate(Boolean hiddenInUpdate)
    {
    	if(hiddenInUpdate!=null)this.hiddenInUpdate = hiddenInUpdate;
    }

    /**
     * @return Returns the hiddenInAdd.
     */
    public Boolean getHiddenInAdd()
    {
        return hiddenInAdd;
    }

    /**
     * @param hiddenInAdd The hiddenInAdd to set.
     */
    public void setHiddenInAdd(Boolean hiddenInAdd)
    {
    	if(hiddenInAdd!=null)this.hiddenInAdd = hiddenInAdd;
    }

    /**
     * @return Returns the orderInList.
     */
    public Boolean getOrderInList()
    {
        return orderInList;
    }

    /**
     * @param orderInList The orderInList to set.
     */
    public void setOrderInList(Boolean orderInList)
    {
    	if(orderInList!=null)this.orderInList = orderInList;
    }

    /**
     * @return Returns the fuzzy.
     */
    public Boolean getFuzzy()
    {
        return fuzzy;
    }

    /**
     * @param fuzzy The fuzzy to set.
     */
    public void setFuzzy(Boolean fuzzy)
    {
    	if(fuzzy!=null)this.fuzzy = fuzzy;
    }

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id)
    {
    	if(id!=null)this.id = id;
    }

    /**
     * @return Returns the colName.
     */
    public String getColName()
    {
        return colName;
    }

    /**
     * @param colName The colName to set.
     */
    public void setColName(String colName)
    {
    	if(colName!=null)
        this.colName = colName;
    }

    /**
     * @return Returns the desc.
     */
    public String getDesc()
    {
        return desc;
    }

    /**
     * @param desc The desc to set.
     */
    public void setDesc(String desc)
    {
    	if(desc!=null)this.desc = desc;
    }

    /**
     * @return Returns the dataType.
     */
    public String getDataType()
    {
        return dataType;
    }

    /**
     * @param dataType The dataType to set.
     */
    public void setDataType(String dataType)
    {
    	if(dataType!=null)
        this.dataType = dataType;
    }

    /**
     * @return Returns the length.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @param length The length to set.
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * @return Returns the required.
     */
    public Boolean getRequired()
    {
        return required;
    }

    /**
     * @param required The required to set.
     */
    public void setRequired(Boolean required)
    {
    	if(required!=null)this.required = required;
    }

    /**
     * @return Returns the isPK.
     */
    public Boolean getIsPK()
    {
        return isPK;
    }

    /**
     * @param isPK The isPK to set.
     */
    public void setIsPK(Boolean isPK)
    {
    	if(isPK!=null)this.isPK = isPK;
    }

    /**
     * @return Returns the cssClass.
     */
    public String getCssClass()
    {
        return cssClass;
    }

    /**
     * @param cssClass The cssClass to set.
     */
    public void setCssClass(String cssClass)
    {
    	if(cssClass!=null)
        this.cssClass = cssClass;

    	// The fallback depends on webType at call time, e.g. webType "date" gives def_field_date,
    	// and an empty webType gives def_field_text.
    	if("".equals(this.cssClass))
    	{
    		this.cssClass = "def_field_"+getWebType();

    		if("def_field_".equals(this.cssClass))this.cssClass = "def_field_text";
    	}
    }

    /**
     * @return Returns the order.
     */
    public String getOrder()
    {
        return order;
    }

    /**
     * @param order The order to set.
     */
    public void setOrder(String order)
    {
    	if(order!=null)
        this.order = order;
    }

    /**
     * @return Returns the dicType.
     */
    public String getDicType()
    {
        return dicType;
    }

    /**
     * @param dicType The dicType to set.
     */
    public void setDicType(String dicType)
    {
    	if(dicType!=null)
        this.dicType = dicType;
    }

    /**
     * @return Returns the isSearch.
     */
    public Boolean getIsSearch()
    {
        return isSearch;
    }

    /**
     * @param isSearch The isSearch to set.
     */
    public void setIsSearch(Boolean isSearch)
    {
    	if(isSearch!=null)this.isSearch = isSearch;
    }

    /**
     * @return Returns the colSpan.
     */
    public int getColSpan()
    {
    	// A span of 0 is reported as 1; negative spans are returned unchanged.
    	if(colSpan==0)return 1;
        return colSpan;
    }

    /**
     * @param colSpan The colSpan to set.
     */
    public void setColSpan(int colSpan)
    {
        this.colSpan = colSpan;
    }

    /**
     * @return Returns the tableAlias.
     */
    public String getTableAlias()
    {
        return tableAlias;
    }

    /**
     * @param tableAlias The tableAlias to set.
     */
    public void setTableAlias(String tableAlias)
    {
    	if(tableAlias!=null)
        this.tableAlias = tableAlias;
    }

    /**
     * @return Returns the groupEnd.
     */
    public Boolean getGroupEnd()
    {
        return groupEnd;
    }

    /**
     * @param groupEnd The groupEnd to set.
     */
    public void setGroupEnd(Boolean groupEnd)
    {
    	if(groupEnd!=null)this.groupEnd = groupEnd;
    }

    public String getOrderMark()
    {
        String rtStr = "";
        // order cannot be null here because setOrder ignores null.
        if(order.equals("none"))
        {
            rtStr = "－";//全角减号
        }
        else if(order.equals("ASC"))
        {
            rtStr = "↑";
        }
        else if(order.equals("DESC"))
        {
            rtStr = "↓";
        }
        return rtStr;
    }

    public String getTrueValue(Map<String, Object> valueMap)
    {
		String rtStr = getDefValue();

		Object value = null;

		// With a split column the split column is read instead of colName, and colName is ignored.
		if (valueMap != null) {
			if ("".equals(getSplitColumn()))
				value = valueMap.get(this.getColName());
			else
				value = valueMap.get(this.getSplitColumn());

		}

		// A missing value leaves the default in place, and the default is not split.
		if (value != null) {
			rtStr = String.valueOf(value);

			if(!"".equals(getSplitColumn()))//显示类型为按拆分字段显示，则截取对应值。
			{
				// splitIndex is 1-based: for "ABCDEFGH" with splitIndex 3 and splitCount 2, the
				// length 8 is at least 4, so substring(2,4) gives "CD"; a value shorter than 4
				// gives "".
				if(rtStr.length()>= splitCount+splitIndex-1)
				{
				rtStr = rtStr.substring(splitIndex-1, splitCount+splitIndex-1 );

				}
				else
				rtStr="";
			}
		}

		return rtStr;
    }
    /**
     * 得到显示值，针对汉字显示和金额转换
     * @param valueMap
     * @return
     */
    public String getTransValue(Map<String, Object> valueMap)
    {
        // With a null map the default value is returned without any formatting.
        String rtStr = getDefValue();
        Boolean isNegative = false;
        Object obj = null;
        String[] values = null;

        if(valueMap!=null)
        {
        	// A TRANS_ entry, e.g. TRANS_STATUS, takes priority over all conversions below and is
        	// returned as String.valueOf of that entry.
        	obj = valueMap.get("TRANS_"+getColName());//先取系统自动生成的转义字段，如果没有则去原字段

        	if(obj==null)//如果没有TRANS字段
        	{
        		rtStr = getTrueValue(valueMap);

        		// The marker [ALL] is replaced by a fixed label and returned without further
        		// conversion.
        		if("[ALL]".equals(rtStr))
        		{
        			rtStr = "[全部]";
        			return rtStr;
        		}
        		//term类型：值>=1000时显示为$amt/1000个月，否则显示为天数
        		if(getWebType().equals("term"))
        		{
        			// Terms of 1000 or more count months in thousands with integer division, e.g.
        			// 2500 gives 2 months and 30 gives 30 days; an unparseable value stays 0 and
        			// shows as 0 days.
        			int intTerm = 0;
        			try {
						intTerm = Integer.parseInt(rtStr);
					} catch (Exception e) {
					}
					 if(intTerm >= 1000)
						rtStr = intTerm/1000 + "个月";
					else
						rtStr = intTerm + "天";

					return rtStr;
				}

        		// The date is stored as an integer and converted by FMPContex.intToDate; if
        		// parsing fails the stack trace is printed and the raw text is kept.
        		if(getWebTypeExt().equals("date")&&getDataType().equals("INT"))//如果是日期类型的INT型字段，要转换为日期字符串
        		{
    				try {
    					rtStr = FMPContex.intToDate(Integer.parseInt(rtStr));
    				} catch (NumberFormatException e) {
    					e.printStackTrace();
    				} catch (ParseException e) {
    					e.printStackTrace();
    				}
        		}

        		//金额/百分比/千分比字段显示处理
        		if(getWebTypeExt().startsWith("money")||(getWebTypeExt().startsWith("percent"))||(getWebTypeExt().startsWith("permillage")))
        		{

					// "150000" becomes 15; dividing by a power of ten always terminates, so divide
					// needs no scale, and only non-numeric text reaches the catch and yields "0".
					if(getWebTypeExt().equals("money10000"))//金额/万
					{
						String value = String.valueOf(rtStr);
						if(value==null || value.equals("")) value = "0";
						try{
							BigDecimal  bd=new  BigDecimal(value);
							BigDecimal  bd10000=new  BigDecimal(10000); //数字10000
							bd = bd.divide(bd10000);
							rtStr = String.valueOf(bd);
						}
						catch(Exception e)
						{
							FMPLog.printErr("数据转换错："+getColName() +"="+value);
							e.printStackTrace();
							rtStr = "0";
						}
					}
					else if(getWebTypeExt().equals("money100000000"))//金额/亿
					{
						// Dividing by 10000 twice scales by one hundred million, e.g. "250000000"
						// becomes 2.5.
						String value = String.valueOf(rtStr);
						if(value==null || value.equals("")) value = "0";
						try{
							BigDecimal  bd=new  BigDecimal(value);
							BigDecimal  bd10000=new  BigDecimal(10000); //数字10000
							bd = bd.divide(bd10000);
							bd = bd.divide(bd10000);
							rtStr = String.valueOf(bd);
						}
						catch(Exception e)
						{
							FMPLog.printErr("数据转换错："+getColName() +"="+value);
							e.printStackTrace();
							rtStr = "0";
						}
					}
					else if(getWebTypeExt().startsWith("percent"))//百分比
					{
						// A single space is passed through untouched and returned unformatted
						// further down.
						if(!rtStr.equals(" "))//如果是空白，跳过此处理
						{
							String value = String.valueOf(rtStr);
							if(value==null || value.equals("")) value = "0";
							try{
								// The value is stored as a fraction and scaled for display, e.g.
								// "0.125" becomes "12.500" and finally "12.500%".
								BigDecimal  bd=new  BigDecimal(value);
								BigDecimal  bd100=new  BigDecimal(100); //数字100
								bd = bd.multiply(bd100);
								rtStr = String.valueOf(bd);
							}
							catch(Exception e)
							{
								FMPLog.printErr("数据转换错："+getColName() +"="+value);
								e.printStackTrace();
								rtStr = "0";
							}
						}

					}
					else if(getWebTypeExt().startsWith("permillage"))//千分比
					{
						String value = String.valueOf(rtStr);
						if(value==null || value.equals("")) value = "0";
						try{
							// e.g. "0.0035" becomes "3.5000" and finally "3.5000‰".
							BigDecimal  bd=new  BigDecimal(value);
							BigDecimal  bd1000=new  BigDecimal(1000); //数字1000
							bd = bd.multiply(bd1000);
							rtStr = String.valueOf(bd);
						}
						catch(Exception e)
						{
							FMPLog.printErr("数据转换错："+getColName() +"="+value);
							e.printStackTrace();
							rtStr = "0";
						}
					}


        			// Only plain money subtypes still hold an empty string here, because the
        			// scaling branches replace "" with "0"; the result is 0.00 without a suffix.
        			if(rtStr.equals(""))
        			{
        				rtStr = "0.00";
        				return rtStr;
        			}
        			else if(rtStr.equals(" "))//空格不做处理
        			{
        				return rtStr;
        			}

        			// rtStr is non-empty here because the empty case returned above; the sign is
        			// removed so the grouping loop sees only digits and is put back afterwards.
        			if(rtStr.charAt(0)=='-')
        			{
        				isNegative = true;
        				rtStr = rtStr.substring(1);
        			}
        			// Splits at the first dot; the fraction is kept as-is, neither rounded nor
        			// padded, e.g. "1234.5" ends as "1,234.5".
        			int d = rtStr.indexOf(".");
        			String integer = rtStr;
        			String decimal = "";
        			if(d!=-1)//如果有小数点
        			{
        				integer = rtStr.substring(0,d);
        				decimal = rtStr.substring(d+1);
        			}
        			//整数部分每三位插入千分位逗号
        			StringBuffer str = new StringBuffer(integer);
        			// The digits are reversed so commas can go after every third character from
        			// the right: "1234567" reverses to "7654321", commaCount is 2, inserts at 3
        			// and then 7 give "765,432,1", and reversing back gives "1,234,567".
        			str.reverse();
        			int commaCount = str.length()/3;
        			int idx = 1;
        			for(int i=0;i<commaCount;i++)
        			{
        				// Each inserted comma shifts later positions by one, which the added i
        				// accounts for.
        				str.insert((3*idx+i),",");
        				idx++;
        			}
        			str.reverse();
        			// When the digit count is a multiple of three the last comma lands at the end
        			// of the reversed text, e.g. "123456" yields ",123,456", so the leading comma
        			// is dropped.
        			if(str.charAt(0)==',')
        			{
        				integer=str.substring(1);
        			}
        			else
        			{
        				integer=str.toString();
        			}
        			if(decimal=="")
        			{
        				// A value without a fraction gets two zero decimals, e.g. "1234567"
        				// becomes "1,234,567.00".
        				rtStr = integer+".00";
        			}
        			else
        			{
        				rtStr = integer+"."+decimal;
        			}

        			if(isNegative)//如果原始数据为负数
        			{
        				rtStr = "-" + rtStr;
        			}

        			//最后处理%和千分号
					if(getWebTypeExt().startsWith("percent"))//百分比
					{
						rtStr += "%";
					}
					else if(getWebTypeExt().startsWith("permillage"))//千分比
					{
						rtStr += "‰";
					}

        			return rtStr;
        		}


        		//如果是area则进一步转换区域代码为区域描述
	    		if(this.getWebType().equalsIgnoreCase("area"))
	    		{
	    			// Area codes are resolved through FMPContex and returned directly, so
	    			// dictionary lookup is not applied to area fields.
	    			return FMPContex.getArea(rtStr);
	    		}

	    		//如果是DIC类型，进一步转义
	        	if(getDicMap(valueMap)!=null)
	        	{
	        		// getDicMap re-parses the row's DIC_ string on every call, including once per
	        		// selected value in the checkbox loop.
	        		if(getWebType().equals("checkbox"))//多选，继续拆分成数组，挨个进行转化
	        		{
	        			// Multi-select values are comma-separated: with dictionary {1=A}, "1,,3"
	        			// skips the empty piece and keeps the unknown code, giving "A,3".
	        			values = rtStr.split(",");
	        			rtStr="";
	    				for(int i =0;i<values.length;i++)
	    				{
	    					if(values[i].length()>0)
	    					{
						 		obj= getDicMap(valueMap).get(values[i]);
	    		        		if(obj!=null)
	    		        		{
	    		        			rtStr=rtStr+","+(String)obj;
	    		        		}
	    		        		else
	    		        		{
	    		        			//如果找不到则把原数据附上
	    		        			rtStr=rtStr+","+values[i];
	    		        		}
	    					}
	    				}
	    				// Each mapped piece is added with a leading comma, so the first one is
	    				// removed here.
	    				if(rtStr.startsWith(","))
	    				{
	    					rtStr=rtStr.substring(1);
	    		        }

	        		}
	        		else//普通单选取描述放入rtStr
	        		{
 		        		// An unknown single code is left as the raw value.
 		        		obj= getDicMap(valueMap).get(rtStr);
	            		if(obj!=null)
	            		{
	            			rtStr=(String)obj;
	            		}
	        		}
	        	}

        	}
        	else//如果有TRANS字段，则不需要进一步转义
        	{
        		rtStr = String.valueOf(obj);
        	}
        }

        // Turns a null result into an empty string so callers can call trim on it.
        if(rtStr==null)rtStr="";

        return rtStr;
    }
    /**
     * 针对打印视图，进行转义,空值补位
     * @param valueMap
     * @return
     */
    public String getPrintViewValue(Map<String, Object> valueMap)
    {
        String rtStr = getTransValue(valueMap);

        // Whitespace-only text is replaced by ten non-breaking space entities so the cell keeps
        // some width in HTML.
        if(rtStr.trim().equals(""))
        {
        	rtStr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";//空值补位
        }

        return rtStr;
    }

    /**
     * 得到带表名的别名
     * @return
     */
    public String getAliasColName()
    {
    	// With alias t and column NAME this gives t.NAME; without an alias just NAME.
    	if (getTableAlias().equals(""))
        {
            return getColName();
        }
        else
        {
            return getTableAlias() + "." + getColName();
        }
    }


    /**
     * Each ${key} in the webTypeExt template is replaced by that key's value, and a null value
     * becomes "null". Keys must be Strings. Key and value are taken literally.
     */
    public String  transHref(Map<String, Object> valueMap)
    {
    	// For example, with row {ID=7} the template view?id=${ID} becomes view?id=7. Keys are
    	// visited in the map's own iteration order, a non-String key throws ClassCastException,
    	// and placeholders with no matching key stay in the text.
    	String  rtStr = getWebTypeExt();
    	if(valueMap!=null)
    	{
    		Iterator it = valueMap.keySet().iterator();
    		Object key;
    		while(it.hasNext())
    		{
    			key = it.next();
    			rtStr = rtStr.replace("${"+ (String)key+"}",String.valueOf(valueMap.get(key)));
    		}
    		return rtStr;
    	}
    	else{
    		return rtStr;
    	}
    }

    public String  transDblClick(Map<String, Object> valueMap)
    {
    	// Applies the same ${key} substitution as transHref, but to the double-click template
    	// instead of webTypeExt.
    	String  rtStr = getDblClick();
    	if(valueMap!=null)
    	{
    		Iterator it = valueMap.keySet().iterator();
    		Object key;
    		while(it.hasNext())
    		{
    			key = it.next();
    			rtStr = rtStr.replace("${"+ (String)key+"}",String.valueOf(valueMap.get(key)));
    		}
    		return rtStr;
    	}
    	else{
    		return rtStr;
    	}
    }

    @Override
    public TableField clone(){
    	// Builds a new instance through the setters rather than Object.clone, so null source
    	// values are skipped by the null-guarded setters.
    	TableField cltf = new TableField();

    	cltf.setAutoCode(autoCode);
    	cltf.setColName(colName);
    	cltf.setColSpan(colSpan);
    	cltf.setCreateInAdd(createInAdd);
    	cltf.setCreateInList(createInList);
    	cltf.setCreateInUpdate(createInUpdate);
    	cltf.setCreateInView(createInView);
    	cltf.setCssClass(cssClass);
    	cltf.setDataType(dataType);
    	// Copied directly because envParam has no setter, and copied before setDefValue so the
    	// stored default is not parsed for ${...} again.
    	cltf.envParam = envParam;
    	cltf.setDefValue(defValue);
    	cltf.setDesc(desc);
    	cltf.setDicType(dicType);
    	cltf.setFuzzy(fuzzy);
    	cltf.setGroup(group);
    	cltf.setGroupEnd(groupEnd);
    	cltf.setHiddenInAdd(hiddenInAdd);
    	cltf.setHiddenInList(hiddenInList);
    	cltf.setHiddenInUpdate(hiddenInUpdate);
    	cltf.setHiddenInView(hiddenInView);
    	cltf.setId(id);
    	cltf.setInputInList(inputInList);
    	cltf.setIsPK(isPK);
    	cltf.setIsSearch(isSearch);
    	cltf.setLength(length);
    	cltf.setMax(max);
    	cltf.setMin(min);
    	cltf.setOrder(order);
    	cltf.setOrderInList(orderInList);
    	cltf.setReadOnlyInAdd(readOnlyInAdd);
    	cltf.setReadOnlyInUpdate(readOnlyInUpdate);
    	cltf.setRequired(required);
    	cltf.setTableAlias(tableAlias);
    	cltf.setWebType(webType);
    	// setWebTypeExt recomputes dispType here, but setDispType further down restores the
    	// source's value.
    	cltf.setWebTypeExt(webTypeExt);
    	cltf.setIsRangeSearch(isRangeSearch);
    	cltf.setListGroupName(listGroupName);
    	cltf.setIsSensitive(isSensitive);
    	cltf.setTotalText(totalText);
    	cltf.setForceNewRow(forceNewRow);
    	cltf.setTitleWidth(titleWidth);
    	cltf.setDispType(dispType);
    	cltf.setForQuery(forQuery);
    	cltf.setShowInPrintView(showInPrintView);
    	cltf.setDblClick(dblClick);
    	cltf.setSplitColumn(splitColumn);
    	cltf.setSplitIndex(splitIndex);
    	cltf.setSplitCount(splitCount);
    	cltf.setTips(tips);
    	cltf.setPrefix(prefix);
    	cltf.setPostfix(postfix);

    	if(dicMap!=null)
    	{
    		// The copy goes into a fresh LinkedHashMap so later changes to either object's
    		// dictionary do not affect the other; getDicMap(null) returns that stored map because
    		// a null row map gives no dictionary string.
    		cltf.setDicMap(new LinkedHashMap<String,String>());
    		Iterator it = dicMap.keySet().iterator();
    		Object key;
    		while(it.hasNext())
    		{
    			key = it.next();
    			cltf.getDicMap(null).put((String)key,dicMap.get(key));
    		}
    	}

    	return cltf;
    }
}
