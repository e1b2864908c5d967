package DalvoRix;

/**
 * A data series with its statistics, filled by processStatisticData.
 */
public class DataCollection{

public double[] data;
public double average;
public double deviation;
public double min;
public double max;

public DataCollection(){
}

/** Sets average, deviation (standard, over n), min and max of the whole data. */
public void processStatisticData(){
	double[] res=Statistic.average(data,0,data.length);
	average=res[0];
	min=res[1];
	max=res[2];
	deviation=Statistic.devStandard(data,average,0,data.length);
}

public String toStatisticString(){
	return "items="+data.length+" average="+Statistic.frmtNum(average)+" deviation="+Statistic.frmtNum(deviation)+" min="+Statistic.frmtNum(min)+" max="+Statistic.frmtNum(max);
}
}
