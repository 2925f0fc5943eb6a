package com.dc.eai.conv.packconv;

import com.dc.eai.config.ArrayIOConfig;
import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.config.StructIOConfig;
import com.dc.eai.conv.ConfigException;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.Packet;
import com.dc.eai.conv.PacketException;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.ExpType;
import com.dc.expr.ExprData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据转换引擎中报文类型转换的的一种具体项：实现按拆组包配置规则文件中的
 * 顺序转换处理（从根节点按顺序转换）
 */
public class SequencePackageConverter implements PackageConverter {
	
	private static final Log log = LogFactory
			.getLog(SequencePackageConverter.class);
	
	/**从请求报文中取得相关数据，封装到FEP框架定义的格式统一数据格式中
	 * @param in 输入的请求报文数据
	 * @param data 拆包目标，既CompositeData中原有数据保持不变，既把请求报文中的相关数据拼装到已有的数据中
	 * @param config 将请求 Packet 转换为 CompossiteData 所需的节点配置规则
	 * @throws ConfigException
	 * */
	public void unpack(InputPacket in, CompositeData data, IOConfig config) {
		packOrUnpack(in, data, config,false);

	}
	/**根据输出的配置规则，将输出的CompositeData转换为拆组包引擎对应的特定格式报文，既OutputPacket*/
	public void pack(OutputPacket out, CompositeData data, IOConfig config) {
		packOrUnpack(out,data,config,true);
	}
	
	private void packOrUnpack(Packet p,
							  CompositeData data, 
							  IOConfig config, 
							  boolean isPack
							  )throws PacketException,ConfigException{
		if(null==p || null==data){
			PacketException pe=
				new PacketException("无效输入参数！！");
			pe.addScene("错误提示：", "输入或输出报文参数Packet与统一数据格式CompsiteData参数为null!");
			throw pe;
		}
		// Items are handled strictly in configuration order, and option, size and condition
		// expressions run against the same data. A later item can therefore depend on fields
		// unpacked by earlier ones.
		int count = config.size();
		for (int i = 0; i < count; i++) {
			Object item = config.getObject(i);
			elementDispatch(p,data,item,isPack);
		}
	}
	
	/**根据配置节点点类型,做语义转换的分发处理
	 * @param p  输入或输出数据封装格式
	 * @param data 转换的目标--统一数据格式CompositeData
	 * @param item 当前处理的配置节点
	 * @param isPack 代表需要组包则传入 true,需要拆包则传入 false
	 * @throws ConfigException
	 * */
	protected void elementDispatch(Packet p,
								   CompositeData data,
								   Object item,
								   boolean isPack
								  )throws ConfigException{
		if (item instanceof FieldIOConfig) {//当前处理的是基本数据域
			FieldIOConfig fieldConfig = (FieldIOConfig) item;
			packOrUpackField(p, data, fieldConfig,isPack);
		} else if (item instanceof StructIOConfig) {//当前处理的是结构
			StructIOConfig structConfig = (StructIOConfig) item;
			packOrUnpackStruct(p, 
							   data.getStruct(structConfig.getName()), 
							   structConfig,
							   isPack
							  );
		} else if (item instanceof ArrayIOConfig) {//当前处理的是数组
			ArrayIOConfig arrayConfig = (ArrayIOConfig) item;
			packOrUnpackArray(p, data, arrayConfig,isPack);
		}else{
			if(log.isErrorEnabled()){
				log.error("当前处理节点不是拆组包配置规则文件中允许的任何一种，请检查相关配置文件！！");
			}
		}
	}
	
	/** 字段(基本数据域)类型节点的组包与拆包方式的分发处理,
	 * @param p 输入或输出数据封装格式
	 * @param data 转换的目标--统一数据格式CompositeData
	 * @param config 基本数据域的转换配置
	 * @param isPack 标志组包或拆包动作的参数，组包则传入 true,拆包则传入 false
	 * @throws ConfigException
	 * */
	protected void packOrUpackField(Packet p,
									CompositeData data,
									FieldIOConfig config,
									boolean isPack
									)throws ConfigException{
		
		// A field whose option expression is absent is converted, because isOption returns
		// true for a null expression; only a false result skips the field.
		if(!isOption(data,config.getOption())){
			if(log.isDebugEnabled()){
				log.debug(config.getName()+"节点根据option属性配置结果不作处理！！");
			}
			return;
		}
		
		String mode=config.getStoreMode();
		FieldConverter fc=FieldConverterFactory.getInstance().getFieldConverter(mode);
		// Packing hands the Packet to the converter as an OutputPacket and unpacking as an
		// InputPacket, which matches what pack and unpack pass in.
		if(isPack){//组包
			Field value=data.getField(config.getName());
			// Packing changes the caller's data: an optional field that is missing is filled with
			// an empty Field built from the configured type, length and scale before conversion.
			if(null==value){
				if(config.isRequired()){
					PacketException pe=
						new PacketException("基本域数值不存在且该域设置为必须有值，组包时出现错误！！");
					pe.addScene("组包出现错误的基本域名称为：", config.getName());
					throw pe;
				}
				value=new Field(
									new FieldAttr(config.getType(),config.getLength(),config.getScale())
							   );
				data.addField(config.getName(), value);
			}
			fc.pack((OutputPacket)p, data, config);
		}else{//拆包
			fc.unpack((InputPacket)p, data, config);
		}
	
	}
	
	/**结构(组合数据类型）节点的组包与拆包方式的分发处理
	 * @param p 输入或输出数据封装格式
	 * @param data 转换的目标--统一数据格式CompositeData
	 * @param config 结构节点的转换配置
	 * @param isPack 标志组包或拆包动作的参数，组包则传入 true,拆包则传入 false
	 * @throws ConfigException
	 * */
	protected void packOrUnpackStruct(Packet p,
									  CompositeData data,
									  StructIOConfig config,
									  boolean isPack
									  )throws ConfigException{
		
		int count = config.getSize();
		if(0==count && log.isErrorEnabled()){
			log.error("当前处理的stuct节点"+config.getName()+"未定义任何下级节点，请检查！！");
		}
		for (int i = 0; i < count; i++) {
			 Object item = config.getItem(i);
			 elementDispatch(p,data,item,isPack);
		}
	
	}
	
	/**数组类型处理：拆包时在指定节点中生成一个 Array 节点处理数组
	 * @param p (InputPacket或OutputPacket)
	 * @param data 存放数组的数据容器
	 * @param config Array节点的组包或拆包配置信息
	 * @param isPack 标志组包或拆包动作的参数，组包则传入 true,拆包则传入 false
	 * @throws ConfigException
	 * */
	protected void packOrUnpackArray(Packet p, 
									 CompositeData data,
									 ArrayIOConfig config,
									 boolean isPack
									)throws ConfigException{
		
		int recycle=0;//数组循环处理次数
		//装配expr所用数据现场
		ExprData exprData=new CompositeDataExprData(data);
		Exp sizeExp=config.size();//定义数组循环的Exp
		// With no size expression the count stays 0, so no element is handled. Unpacking still
		// attaches an empty Array under the configured name.
		if(null!=sizeExp){
			Exp sizeValue=sizeExp.eval(exprData);
			// The size must evaluate to an integer; any other type stops the whole conversion with
			// a ConfigException.
			if(!sizeValue.getType().equals(ExpType.INT_TYPE)){
				ConfigException ce=
					new ConfigException("当前处理的数组所定义的循环次数无法解析为一个整数！！");
				ce.addScene("数组名称为：", config.getName());
				throw ce;
			}
			recycle=sizeValue.intValue();
		}
		Array array;
		if(isPack){
			array = data.getArray(config.getName());
		}else{
			array = new Array();
			data.addArray(config.getName(), array);
		}
		
		
		Object item=config.getConfig();
		if(item instanceof FieldIOConfig){//Array的元素皆为基本域(字段）
			FieldIOConfig fieldConfig = (FieldIOConfig) item;
			CompositeData tempData;
			// Field converters work on a named entry in a container, so each element is wrapped in
			// a temporary CompositeData under the field's name. After unpacking it is moved into
			// the array and removed from the wrapper.
			for(int i=0;i<recycle;i++){
				tempData=new CompositeData();
				if(isPack){//组包时往临时容器中存放相应的Field
					tempData.addField(fieldConfig.getName(), array.getField(i));
				}
				packOrUpackField(p, tempData, fieldConfig,isPack);
				if(!isPack){//如果当前作拆包动作需要将临时数据放入array中相应位置
					array.addField(tempData.getField(fieldConfig.getName()));
					tempData.removeObject(fieldConfig.getName());
				}
				tempData=null;
				// The loop goes on only while the condition, evaluated on the outer data, is true;
				// a null condition yields true, so every element is handled.
				if(!isOption(data,config.getCondition())){
					return;
				}
			}
		}else if(item instanceof StructIOConfig){//Array元素类型为结构
			StructIOConfig structConfig = (StructIOConfig) item;
			CompositeData inArrayStruct;
			//非纵向分配：逐个结构处理
			if(!config.isVertical()){
				for(int i=0;i<recycle;i++){
					inArrayStruct=array.getStruct(i);
					if(inArrayStruct == null){
						inArrayStruct=new CompositeData();
						array.addStruct(inArrayStruct);
					}
					packOrUnpackStruct(p, inArrayStruct, structConfig, isPack);
					if(!isOption(data,config.getCondition())){
						return;
					}
				}
			}else{//纵向分配：逐个下级节点在所有结构中处理
				int count = structConfig.getSize();
				for(int i=0;i<count;i++){
					for(int j=0;j<recycle;j++){
						inArrayStruct=array.getStruct(j);
						if(inArrayStruct == null){
							inArrayStruct=new CompositeData();
							array.addStruct(inArrayStruct);
						}
						elementDispatch(p,inArrayStruct,structConfig.getItem(i),isPack);
						if(!isOption(data,config.getCondition())){
							break;
						}
					}
				}
			}
		}else if(item instanceof ArrayIOConfig){//Array元素类型为数组
			ArrayIOConfig arrayConfig = (ArrayIOConfig) item;
			CompositeData tempData;
			for(int i=0;i<recycle;i++){
				tempData=new CompositeData();
				if(isPack){
					tempData.addArray(arrayConfig.getName(), array.getArray(i));
				}
				packOrUnpackArray(p, tempData, arrayConfig, isPack);
				if(!isPack){//如果当前作拆包动作需要将临时数据放入array中相应位置
					array.addArray(tempData.getArray(arrayConfig.getName()));
					tempData.removeObject(arrayConfig.getName());
				}
				tempData=null;
				if(!isOption(data,config.getCondition())){
					return;
				}
			}
		}else{
			if(log.isErrorEnabled()){
				log.error("当前处理节点不是拆组包配置规则文件中允许的任何一种或未做任何配置，请检查相关配置文件！！");
			}
		}
		
	}
	
	/**根据指定的配置标志表达式(此表达式计算结果为true或false)结果设定是否需要进行当前处理的标记
	 * @param data 数据现场，存放转换数据的容器
	 * @param optionExp 标志表达式
	 * @return boolean 是否需要对当前记录进行处理的标记,需要或表达式为null则返回true，不需要返回false
	 * */
	protected boolean isOption(CompositeData data,Exp optionExp){
		// A null expression yields true.
		boolean result=true;
		if(null==optionExp){
			return result;
		}
		ExprData exprData=new CompositeDataExprData(data);//Composite数据现场
		if(null!=optionExp){
			Exp option=optionExp.eval(exprData);
			result=option.boolValue();
		}
		return result;
	}
	
}
