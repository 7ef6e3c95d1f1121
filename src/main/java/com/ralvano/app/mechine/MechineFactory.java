/*
 * Keeps one lazily created factory that holds three fixed MechineApi implementations and creates
 * the one matching a requested type code. The constructor lists the class names and calls init,
 * which loads each name through the factory's own class loader and keeps those assignable to
 * MechineApi. mechineMatch then walks the kept classes in that order and reads each one's
 * MachineType annotation. It instantiates the first class whose annotation value matches and
 * throws when none does.
 */
package com.ralvano.app.mechine;

import com.ralvano.app.utils.MachineType;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class MechineFactory {
	
	/**
	 * volatile lets the double-checked lock in getIstance hand other threads a fully built
	 * factory.
	 */
	private static volatile MechineFactory instance;
	
	Class<MechineApi> partenClazz=null;
	private ClassLoader classloader=this.getClass().getClassLoader();
	private List<Class<? extends MechineApi>> mechinelist=new ArrayList<>();
	
	private List<String>clazzlist=new ArrayList<>();
	
	private  MechineFactory(){
		// The order of these names is the search order in mechineMatch, so the first matching
		// annotation value wins.
		clazzlist.add(DqDeviceService.class.getName());
		clazzlist.add(NewLandMe30Service.class.getName());
		clazzlist.add(ZwService.class.getName());
		init();
	}
	public static MechineFactory getIstance() {
		if (instance == null) {
			synchronized (MechineFactory.class) {
				if (instance == null) {
					instance = new MechineFactory();
				}
			}
		}
		return instance;
	}

	public void init() {
		try{
			partenClazz=(Class<MechineApi>) classloader.loadClass(MechineApi.class.getName());
		}catch(ClassNotFoundException e){
			throw new RuntimeException("未找到设备父类");
		}
		for(int i=0;i<clazzlist.size();i++){
			try {
				Class<MechineApi>c=MechineApi.class;
				Class<?> clazz = classloader.loadClass(clazzlist.get(i));
				// A name that fails to load is only printed and skipped, and the parent type
				// itself is never kept.
				if(c.isAssignableFrom(clazz)&&clazz!=partenClazz) {
					mechinelist.add((Class<? extends MechineApi>) clazz);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Matching ignores case, so for ZwService, annotated "P", both "p" and "P" give a new instance
	 * on each call. Nothing is cached.
	 */
	public  MechineApi mechineMatch(String method){
		for(Class<? extends MechineApi>clazz:mechinelist){
			MachineType machineType= handleAnnotation(clazz);
			if(machineType==null){
				return null;
			}
			if(method.equalsIgnoreCase(machineType.value())){
				
				try {
					return clazz.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("获得设备类失败");
				}
			}
			
			
		}
		throw new RuntimeException("获得设备类失败");
	}
	
	
	private MachineType handleAnnotation(Class<? extends MechineApi> clazz){
		MachineType machineType=null;
		// Only annotations declared directly on the class are read. Inherited ones are not.
		Annotation[]annotations=clazz.getDeclaredAnnotations();
		if(annotations==null||annotations.length==0){
			return machineType;
		}
		for(int i=0;i<annotations.length;i++){
			if(annotations[i] instanceof MachineType){
				return (MachineType) annotations[i];
			}
		}
		return machineType;
	}
}
