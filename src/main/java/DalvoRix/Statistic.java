/*
 * Computes descriptive statistics over a half-open index range [start, end) of a double array.
 * average also returns the minimum and maximum, and variance and devStandard build on that mean.
 * getDistribution buckets the range into DISTRIBUTION_CLASSES+1 equal-width classes.
 * prob_linearInf turns such a histogram into the fraction of items at or below a value, so it must
 * see the same DISTRIBUTION_CLASSES, min and max.
 */
package DalvoRix;

public class Statistic{

public static boolean DEBUG=false;
public static int displayPrecision=2;
public static int DISTRIBUTION_CLASSES=20; //20 classes
	
public static double[] average(double[] data,int startIndexIncluded,int endIndexNotIncluded){
	// Returns {mean, min, max}; the sentinels are replaced by the first element. An empty range
	// leaves them in place and computes the mean as 0/0, which is NaN. For 1 to 6 the result is
	// {3.5, 1, 6}.
	double[] res={0,Double.MAX_VALUE,-Double.MAX_VALUE};
	for(int i=startIndexIncluded;i<endIndexNotIncluded;i++){
		res[0]=res[0]+data[i];
		if (res[2]<=data[i]) res[2]=data[i];
		if (res[1]>=data[i]) res[1]=data[i];
	}
	res[0]=res[0]/(endIndexNotIncluded-startIndexIncluded);
	return res;
}
	
public static double variance(double[] data,double average,int startIndexIncluded,int endIndexNotIncluded){
 	double res=0;	
	for(int i=startIndexIncluded;i<endIndexNotIncluded;i++){
		res=res+(data[i]-average)*(data[i]-average);
	}
	// This is population variance, divided by the count rather than count minus one: for 1 to 6
	// with mean 3.5, 17.5/6 ≈ 2.917.
	res=res/(endIndexNotIncluded-startIndexIncluded);
    return res;
}
	
public static double devStandard(double[] data,double average,int startIndexIncluded,int endIndexNotIncluded){
 	return Math.sqrt(variance(data,average,startIndexIncluded,endIndexNotIncluded));
}

public static double prob_gaussian(double x,double average,double devStandard){
	return Math.exp(-((x-average)*(x-average)/(devStandard*devStandard))/2)/(Math.sqrt(2*Math.PI)*devStandard);
}

public static double prob_linearInf(double x,double[] distribution,double datamin,double datamax){
	double res=0;
	double items=0;
	double classMod=(datamax-datamin)/(double)DISTRIBUTION_CLASSES;
	// For 1 to 6, classMod is 0.25 and x=3 falls in class 8; classes 0 to 8 hold 3 of the 6 items,
	// so the result is 0.5. An x below datamin gives a negative index and a result of 0.
	int index=(int)((x-datamin)/classMod);
	for (int i=0;i<distribution.length;i++){
		if(i<=index) res=res+distribution[i];
		items=items+distribution[i];
	}
	return res/items;
}

public static String frmtNum(double num){
	return MathParser.frmtNum(num,displayPrecision);
}

public static double[] getDistribution(double[] data,int startIndexIncluded,int endIndexNotIncluded){
	double[] distribution=new double[DISTRIBUTION_CLASSES+1]; //on each index [i]-defines number of data items which fit class [i]
														    //[0]=<[numData].min,[min+classMod]> [1]=...

	double[] res=average(data,startIndexIncluded,endIndexNotIncluded);
	double average=res[0];
	double min=res[1];
	double max=res[2];
	
	double classMod=(max-min)/(double)DISTRIBUTION_CLASSES;

	for (int i=startIndexIncluded; i<endIndexNotIncluded; i++){
	    // The maximum lands exactly on class DISTRIBUTION_CLASSES, which is why the array has an
	    // extra slot. If all values are equal, classMod is 0, the quotient is NaN and the cast
	    // puts every item in class 0.
	    int index=(int)((data[i]-min)/classMod);
	    if (index<0) index=0;
	    distribution[index]++;
	}
	
	if (DEBUG){
		for (int i=0;i<distribution.length;i++){
			if (i==0) System.out.println(""+(min+i*classMod)+" ");
			System.out.print("CLASS["+i+"]:"+distribution[i]);
			for (int j=0;j<distribution[i];j++){
			    System.out.print("*");	    
			}
			System.out.println("\n"+(min+(i+1)*classMod)+" ");
		}	
	}
	
	return distribution;
}

	
public static void main(String[] args){
 	//Test
	DataCollection dataSeries=new DataCollection();

	double data[]={1,2,3,4,5,6};
	dataSeries.data=data;
	dataSeries.processStatisticData();
	System.out.println(dataSeries.toStatisticString());
	double distribution[]=getDistribution(data,0,data.length);
	for(double x=1;x<7;x=x+0.5){
		System.out.println("Prob("+x+")="+prob_gaussian(x,dataSeries.average,dataSeries.deviation)*100+"%"+" = "+prob_linearInf(x,distribution,dataSeries.min,dataSeries.max)*100+"%");
	}
}
}
